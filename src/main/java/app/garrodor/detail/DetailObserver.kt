package app.garrodor.detail

import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import androidx.lifecycle.Observer
import com.valdevel.component_base_feature.ViewState
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.NoConnectionResult
import app.garrodor.res.StringRes

class DetailObserver(val fragment: DetailMyRequestFragment) : Observer<ViewState> {
    override fun onChanged(result: ViewState) {
        when(result) {
            is LoadingResult<*> -> {

            }
            is SuccessResult<*> -> {
                if ((result.getValue() as BooleanDomainDao).getBoolean()) {
                    fragment.showSuccessSheet(fragment.getString(StringRes.canceling_success), fragment.getString(
                        StringRes.queue_do_cancel))
                    fragment.loadHistory()
                } else {
                    fragment.showMessage((result.getValue() as BooleanDomainDao).getMessage())
                }
            }
            is ErrorResult<*> -> {
                fragment.showFailureSheet(null, ErrorSheetCallback(fragment))
            }
            is NoConnectionResult<*> -> {
                fragment.showNoInternetSheet(RetryCallback(fragment))
            }
        }
    }
}
