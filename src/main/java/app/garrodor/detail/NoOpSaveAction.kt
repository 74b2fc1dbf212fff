/*
 * A single shared action object; invoking it does nothing at all.
 */
package app.garrodor.detail

object NoOpSaveAction : () -> Unit {

    override fun invoke() {
    }

}
