/*
 * Turns a boolean use-case outcome into UI on the detail fragment. Loading is ignored. A true
 * success shows the canceling success sheet and reloads the history, while a false success shows
 * the returned message. An error opens the failure sheet with ErrorSheetCallback, and an idle
 * state opens the no-internet sheet with RetryCallback.
 */
package app.garrodor.detail

import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import androidx.lifecycle.Observer
import app.ui.callbacks.ResultState
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import com.valdevel.feature_smartgov_lite.R.string as StringRes

class DetailObserver(val fragment: DetailMyRequestFragment) : Observer<ResultState<BooleanDomainDao>> {
    override fun onChanged(result: ResultState<BooleanDomainDao>) {
        when(result) {
            is LoadingResult<*> -> {

            }
            is SuccessResult<*> -> {
                if ((result.value as BooleanDomainDao).boolean) {
                    fragment.showSuccessSheet(fragment.getString(StringRes.canceling_success), fragment.getString(
                        StringRes.queue_do_cancel))
                    // History is reloaded only for a true flag, so a refused request keeps the
                    // current list.
                    fragment.loadHistory()
                } else {
                    fragment.showMessage((result.value as BooleanDomainDao).message)
                }
            }
            is ErrorResult<*> -> {
                fragment.showFailureSheet(null, ErrorSheetCallback(fragment))
            }
            is IdleResult<*> -> {
                fragment.showNoInternetSheet(RetryCallback(fragment))
            }
        }
    }
}
