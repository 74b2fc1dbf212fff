package mapper

/** A network reply that turns itself into the app's domain object. */
interface DomainMapper<T> {
    fun mapToDomainModel(): T
}
