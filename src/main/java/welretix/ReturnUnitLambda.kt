/*
 * A shared no-op callback: invoke does nothing and returns Unit.
 */
package welretix

object ReturnUnitLambda : () -> Unit {
    override fun invoke() {
    }
}
