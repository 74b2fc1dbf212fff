/*
 * Handles the delete-draft request state for a CreateMyRequestFragment. Loading shows the overlay.
 * Success, error and idle all hide it and navigate back, so the screen is left whatever the
 * outcome and no error message is shown.
 */
package app.ui.handlers

import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

class DeleteDraftStateHandler(private val fragment: CreateMyRequestFragment) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                fragment.navigateBack()
            }
            is ErrorResult -> {
                fragment.hideOverlay()
                fragment.navigateBack()
            }
            is IdleResult -> {
                fragment.hideOverlay()
                fragment.navigateBack()
            }
        }
    }
}
