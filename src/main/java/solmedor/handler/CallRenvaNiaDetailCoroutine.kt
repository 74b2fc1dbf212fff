/*
 * Fetches an inquiry for the current user's kabupatenKotaId and the given inquiryId with type
 * TYPE_NON_PBB, and posts the outcome on the view model's inquiryLiveData. When the
 * ticketRestricted toggle is not enabled, it posts an error built from a string resource and
 * returns before any request. Otherwise it waits 100 ms and maps Success to the InquiryDomainDao,
 * Failure to its throwable, and NoConnection to stop().
 */
package solmedor.handler

import api.ApiConstants
import app.constants.AppConstants
import com.valdevel.core.R
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.stop
import app.toggle.FeatureToggle
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import kotlinx.coroutines.delay

suspend fun callRenvaNiaDetailCoroutine(viewModel: SolmeDorViewModel, inquiryId: String) {
    // The jurisdiction id is read before the toggle check, so currentUser() is queried even when
    // the request is refused.
    val jurisdictionId = FeatureToggle.currentUser().kabupatenKotaId
    // Inquiries are refused while ticket access is restricted
    if (!FeatureToggle.isEnabled(AppConstants.ticketRestricted)) {
        viewModel.inquiryLiveData.postValue(
            ErrorResult(
                Throwable(
                    ValdevelApp.ServiceLocatorHolder.appContext().getString(R.string.error_message_ticket_restricted)
                )
            )
        )
        // start() is not called on this path or anywhere else in this function.
        return
    }

    delay(100L)
    when (val result = viewModel.reportRepository.getInquiry(jurisdictionId, ApiConstants.TYPE_NON_PBB, inquiryId)) {
        is Success -> {
            viewModel.inquiryLiveData.postValue(SuccessResult(result.data as InquiryDomainDao))
        }
        is Failure -> {
            val th = result.httpError
            viewModel.inquiryLiveData.postValue(ErrorResult(th.throwable))
        }
        is NoConnection -> {
            viewModel.inquiryLiveData.stop()
        }
        else -> {}
    }
}
