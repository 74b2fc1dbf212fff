/*
 * Shared action with no effect; ShowDefaultValueAction passes it beside NoOpCloseAction.
 */
package app.garrodor.detail

object NoOpRetryAction: () -> Unit {

    override fun invoke() {
    }

}
