/*
 * An empty () -> Unit callback, passed to showNoConnection as its action.
 */
package app.garrodor.filter

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
