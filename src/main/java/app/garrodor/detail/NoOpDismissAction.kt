/*
 * Shared action with no effect, passed beside NoOpDefaultAction for status 1.
 */
package app.garrodor.detail

object NoOpDismissAction : () -> Unit {

    override fun invoke() {
    }

}
