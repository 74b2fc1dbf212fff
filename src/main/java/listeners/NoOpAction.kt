/*
 * Singleton callback that does nothing, passed here to the no-internet sheet.
 */
package listeners

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
