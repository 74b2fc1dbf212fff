/*
 * Drives the fragment while operational hours load. The overlay is shown during loading and hidden
 * on every other state, and a success opens the service dialog with the loaded booking times and
 * the fragment's serviceCode. The hourRequested and hourReady flags pair with this: a non-loading
 * state arriving while hourRequested is set clears it and sets hourReady. Only then do failures
 * show a toast.
 */
package welnevan.handlers

import android.widget.Toast
import app.dispatch.DialogHelper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.TimeOfBookingDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment

internal class OperationalHourHandler(private val receiver: WelneVanFragment) :
    ((ResultState<*>) -> Unit) {
    override fun invoke(resultState: ResultState<*>) {
        when (resultState) {
            is LoadingResult<*> -> {
                receiver.showOverlay()
            }

            is SuccessResult -> {
                receiver.hideOverlay()
                // The dialog opens on every success, whether or not hourRequested was set; the
                // value must be a list of TimeOfBookingDomainDao.
                DialogHelper.showServiceDialog(
                    receiver,
                    receiver.serviceCode,
                    resultState.value as List<TimeOfBookingDomainDao>
                )
                if (receiver.hourRequested) {
                    receiver.hourRequested = false
                    receiver.hourReady = true
                }
            }

            is ErrorResult -> {
                receiver.hideOverlay()
                // A failure with no pending request only hides the overlay and shows no message.
                if (receiver.hourRequested) {
                    receiver.hourRequested = false
                    receiver.hourReady = true
                    Toast.makeText(
                        receiver.requireContext(),
                        receiver.getString(R.string.error_message_data_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            is IdleResult<*> -> {
                receiver.hideOverlay()
                if (receiver.hourRequested) {
                    receiver.hourRequested = false
                    receiver.hourReady = true
                    Toast.makeText(
                        receiver.requireContext(),
                        receiver.getString(R.string.error_message_connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
