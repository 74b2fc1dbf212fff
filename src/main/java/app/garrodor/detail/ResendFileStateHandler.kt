/*
 * Maps each ResultState of a file resend onto the detail fragment's UI. Loading shows the overlay,
 * while success, error and idle first hide it. Success clears hasError, shows a success sheet
 * built from the congrats, file and send_success strings, and calls resetAndReload. Error shows a
 * failure sheet with SearchTicketsTrackingAction. Idle shows the no-internet sheet with
 * ReloadRequestAction as its retry.
 */
package app.garrodor.detail

import android.view.View
import com.valdevel.feature_smartgov_lite.R.string as StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ResendFileStateHandler(private val receiver: DetailMyRequestFragment) : (ResultState<*>) -> kotlin.Unit {
    override fun invoke(resultState: ResultState<*>) {
        when (resultState) {
            is LoadingResult<*> -> receiver.showOverlay()
            is SuccessResult<*> -> {
                receiver.hideOverlay()
                receiver.hasError = false
                receiver.showSuccessSheet(receiver.getString(StringRes.congrats), receiver.getString(StringRes.file) + " " + receiver.getString(StringRes.send_success))
                receiver.resetAndReload()
            }
            is ErrorResult<*> -> {
                receiver.hideOverlay()
                receiver.showFailureSheet(null, SearchTicketsTrackingAction)
                // Positive action and action views may be null. Each is set up only when present, turning
                // the failure sheet into a resend-or-close prompt.
                val title = receiver.getPositiveActionView()
                if (title != null) {
                    title.setVisibility(View.VISIBLE)
                    // The label is the resend string, a space, then the file string. A tap hands
                    // the fragment to ReloadClickListener.
                    title.setText(receiver.getString(StringRes.resend) + " " + receiver.getString(StringRes.file))
                    title.setOnClickListener(ReloadClickListener(title, receiver))
                }
                val action = receiver.getActionView()
                if (action != null) {
                    // The close action leaves through SearchTicketsClickListener, with the view
                    // and fragment passed in.
                    action.text = receiver.getString(StringRes.close)
                    action.setOnClickListener(SearchTicketsClickListener(action, receiver))
                }
            }
            is IdleResult<*> -> {
                receiver.hideOverlay()
                receiver.showNoInternetSheet(ReloadRequestAction(receiver))
            }
        }
    }
}
