/*
 * Passes every save-draft state to the fragment's handleSaveDraftState. A receiver that is not a
 * CreateMyRequestFragment makes the cast throw.
 */
package app.ui.handlers

import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import app.ui.callbacks.ResultState

class SaveDraftStateHandler(private val receiver: Any) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        (receiver as CreateMyRequestFragment).handleSaveDraftState(state)
    }
}
