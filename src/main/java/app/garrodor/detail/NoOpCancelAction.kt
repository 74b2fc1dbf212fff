/*
 * A single shared zero-argument action whose invocation has no effect.
 */
package app.garrodor.detail

object NoOpCancelAction : () -> Unit {

    override fun invoke() {
    }

}
