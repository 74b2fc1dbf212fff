/*
 * A callback object that does nothing; the state handler gives it as the error sheet's action.
 */
package garrodor.publicsearch

object ReturnUnitAction : () -> Unit {
    override fun invoke() {}
}
