package callback

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_smartgov_lite.R

/**
 * The upload of a report's documents from the request detail: on success the documents load
 * again (now sent); a failed file leaves the list as it is, to send again.
 */
class SubmitStateObserver(private val fragment: DetailMyRequestFragment) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult<*> -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                fragment.showSuccessSheet(fragment.getString(R.string.congrats), fragment.getString(R.string.file) + " " + fragment.getString(R.string.send_success))
                fragment.initExtraViews()
            }
            is ErrorResult<*> -> {
                fragment.hideOverlay()
                fragment.showFailureSheetFromThrowable(state.error) {}
            }
            is IdleResult<*> -> {
                fragment.hideOverlay()
                fragment.showNoInternetSheet {}
            }
        }
    }
}
