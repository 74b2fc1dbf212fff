/*
 * A callback object that does nothing when invoked and returns Unit.
 */
package garrodor.publicsearch

object DismissUnitAction : () -> Unit {
    override fun invoke() {}
}
