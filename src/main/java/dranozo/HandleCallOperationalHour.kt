/*
 * Reacts to each state of the operational-hours request on the fragment: loading shows the
 * overlay, and every other handled state hides it. Success shows the hours in ServiceDialog under
 * reportTitle, while error and idle show a toast only when the fragment is dirty. In success,
 * error and idle alike, a dirty flag is cleared and ratesPending is set.
 */
package dranozo

import a7.ServiceDialog
import android.widget.Toast
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import y7.StringRes

class HandleCallOperationalHour(private val receiver: DranoZoFragment) : (ResultState<*>) -> Unit {
    override fun invoke(root : ResultState<*>) {
        if (root is LoadingResult) {
            receiver.showOverlay()
        } else if (root is SuccessResult<*>) {
            receiver.hideOverlay()
            @Suppress("UNCHECKED_CAST")
            val operationalHours = root.value as List<Nothing>
            ServiceDialog.show(receiver, receiver.reportTitle, operationalHours)

            if (receiver.isDirty) {
                receiver.isDirty = false
                receiver.ratesPending = true
            }
        } else if (root is ErrorResult) {
            receiver.hideOverlay()

            if (receiver.isDirty) {
                receiver.isDirty = false
                receiver.ratesPending = true
                Toast.makeText(
                    receiver.requireContext(),
                    receiver.getString(StringRes.error_message_data_not_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (root is IdleResult) {
            receiver.hideOverlay()

            // Idle differs from error only in its toast message, which names a connection error.
            if (receiver.isDirty) {
                receiver.isDirty = false
                receiver.ratesPending = true
                Toast.makeText(
                    receiver.requireContext(),
                    receiver.getString(StringRes.error_message_connection_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
