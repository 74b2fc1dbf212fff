/*
 * Shared action with no effect; AttachmentClickHandler passes it for status 1.
 */
package app.garrodor.detail

object NoOpDefaultAction : () -> Unit {

    override fun invoke() {
    }

}
