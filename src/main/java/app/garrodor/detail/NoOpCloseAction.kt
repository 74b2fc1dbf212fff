/*
 * Shared action with no effect; ShowDefaultValueAction passes it to the file viewer.
 */
package app.garrodor.detail

object NoOpCloseAction : () -> Unit {

    override fun invoke() {
    }

}
