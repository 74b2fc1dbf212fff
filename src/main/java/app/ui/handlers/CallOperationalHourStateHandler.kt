/*
 * Reacts to each state of the operational-hours request on a CreateMyRequestFragment. Loading
 * shows the overlay, and every other state hides it. Success opens the hours dialog for the
 * current service name. Error and idle show a toast only when isLoading was already true; this
 * handler clears that flag but never sets it.
 */
package app.ui.handlers

import android.widget.Toast
import app.resources.StringRes
import app.operational.DialogHelper as OperationalHourHolder
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

class CallOperationalHourStateHandler(private val receiver: Any) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        // receiver is typed Any, so anything other than a CreateMyRequestFragment throws
        // ClassCastException before any state is handled.
        val fragment = receiver as CreateMyRequestFragment
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                // The success value must be a List or this cast throws. The dialog is shown even
                // when isLoading is false.
                OperationalHourHolder.show(fragment, fragment.serviceName, state.value as List<*>)
                // Every outcome clears a pending isLoading; success clears isErrorState.
                if (fragment.isLoading) {
                    fragment.isLoading = false
                    fragment.isErrorState = false
                }
            }
            is ErrorResult -> {
                fragment.hideOverlay()
                if (fragment.isLoading) {
                    fragment.isLoading = false
                    fragment.isErrorState = true
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(StringRes.error_message_data_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            is IdleResult -> {
                fragment.hideOverlay()
                // Idle is treated as a connection failure. It sets isErrorState and shows the
                // connection-error text instead of the not-found text.
                if (fragment.isLoading) {
                    fragment.isLoading = false
                    fragment.isErrorState = true
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(StringRes.error_message_connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
