/*
 * Shows the states of an operational-hour load: loading raises the overlay and each other state
 * lowers it. Success opens a dialog listing the hours under the selected category name, error
 * shows a data-not-found toast, and idle shows a connection-error toast.
 */
package app.home.handlers

import android.widget.Toast
import app.common.CommonStrings
import app.operational.DialogHelper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import id.fendador.feature_installer.ui.home.HomeFragment

/** Shows operational hours or surfaces error / offline messaging. */
class OperationalHourStateHandler(
    private val fragment: HomeFragment
) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                // With no category stored, the dialog title is empty.
                val title = fragment.category?.name ?: ""
                // The value is cast to a list of strings; element types are not checked at
                // runtime, so a list of another type fails only when its items are read.
                DialogHelper.show(
                    fragment,
                    title,
                    state.value as List<String>
                )
            }

            is ErrorResult -> {
                fragment.hideOverlay()
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(CommonStrings.error_message_data_not_found),
                    Toast.LENGTH_SHORT
                ).show()
            }

            is IdleResult<*> -> {
                fragment.hideOverlay()
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(CommonStrings.error_message_connection_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
