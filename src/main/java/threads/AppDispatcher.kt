package threads

/** The dispatcher a view model runs its use cases on. */
typealias AppDispatcher = kotlinx.coroutines.CoroutineDispatcher
