/*
 * Reacts to the states of sending the request form. A true success marks the fragment as
 * submitted, processes the form, stores a preference entry and shows the success sheet. A false
 * success shows the default message. Errors are split three ways by their throwable, and an idle
 * state shows the no-internet sheet with its own retry.
 */
package welnevan.handlers

import app.dispatch.PreferenceStore
import app.res.ResHelper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment

internal class SendDataHandler(private val receiver : WelneVanFragment) : ((ResultState<*>) -> Unit) {
    override fun invoke(resultState: ResultState<*>) {
        when (resultState) {
            is LoadingResult -> {
                receiver.showOverlay()
            }

            is SuccessResult -> {
                receiver.hideOverlay()
                // The success value must be a Boolean; false means the send finished without
                // success, and nothing is marked submitted.
                val isSucceeded = resultState.value as Boolean
                if (isSucceeded) {
                    receiver.submitted = true
                    ResHelper().process(receiver.binding.requestForm)
                    PreferenceStore.put("tickets/search")
                    receiver.showSuccessSheet(
                        receiver.getString(R.string.pbb_service_success),
                        receiver.getString(R.string.pbb_service_success_desc)
                    )
                } else {
                    receiver.showDefaultMessage()
                }
            }

            is ErrorResult -> {
                receiver.hideOverlay()
                val throwable = resultState.error
                if (throwable != null) {
                    // This case is recognised only when the message exactly equals the
                    // data_was_send_but_file_failed resource text, so whatever raises this error
                    // must use that same string.
                    if (throwable.message == receiver.getString(R.string.data_was_send_but_file_failed)) {
                        receiver.showErrorSheet(
                            icon = R.drawable.img_action_failed,
                            title = receiver.getString(R.string.sorry),
                            message = throwable.message.toString(),
                            buttonOneTitle = receiver.getString(R.string.please_try_again),
                            actionOne = RetryAction(receiver)
                        )
                    } else {
                        receiver.showFailureSheetFromThrowable(
                            error = throwable,
                            onRetry = ReportErrorAction(receiver)
                        )
                    }
                } else {
                    receiver.showFailureSheetFromThrowable(
                        error = Throwable(receiver.getString(R.string.error_message_something_went_wrong_please_try_again)),
                        onRetry = ErrorAction(receiver)
                    )
                }
            }

            is IdleResult -> {
                receiver.hideOverlay()
                receiver.showNoInternetSheet(onRetry = NoInternetRetryAction(receiver))
            }
        }
    }
}
