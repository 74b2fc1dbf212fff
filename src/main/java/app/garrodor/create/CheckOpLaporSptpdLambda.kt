/*
 * Decides whether the user's stored area has at least one verified tax object, and reports true or
 * false through submitSuccessLiveData. The area is read from the "SELECTED_AREA" preference as
 * JSON, and its kabupatenKotaId drives the tax-object request. The live data is set to loading
 * first. It then ends in a SuccessResult, an ErrorResult or idle, depending on the area and the
 * repository result.
 */
package app.garrodor.create

import android.text.TextUtils
import app.api.ApiConstants
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.dispatch.AppPreferences
import app.ui.loading.idle
import app.ui.loading.loading
import app.coroutines.CoroutineUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import messages.ErrorMessages

class CheckOpLaporSptpdLambda(

    private val viewModel:CreateMyRequestViewModel,
) {
    suspend operator fun invoke() {
        viewModel.submitSuccessLiveData.loading()
        CoroutineUtils.delay(100L)
        val string = AppPreferences.getString("SELECTED_AREA")
        var result:LocalGovtDomainDao? = null
        // An empty or missing preference skips parsing, and a parse exception is printed; both
        // leave result null.
        if(!TextUtils.isEmpty(string)) {
            try {
                result = ValdevelApp.gson.fromJson(LocalGovtDomainDao::class.java, string) as LocalGovtDomainDao?
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        // Without a stored area no request is sent, and the default error message is published
        // instead.
        if (result == null) { viewModel.submitSuccessLiveData.setValue(ErrorResult(Throwable(ErrorMessages.defaultMessage()))); return }
        val result2 = viewModel.ticketRepository.getTaxObjects(result!!.kabupatenKotaId)

        if(result2 is Success) {
            val data = result2.data
            val verifiedList = ArrayList<WelreTixDomainDao>()
            data.forEach {
                // Only objects whose verificationStatus equals ApiConstants.verifiedStatus count.
                // For example, three objects with one verified give true, three unverified give
                // false, and an empty list gives false.
                if(it.verificationStatus == ApiConstants.verifiedStatus) {
                    verifiedList.add(it)
                }
            }
            if(verifiedList.size > 0) {
                viewModel.submitSuccessLiveData.setValue(SuccessResult(true))
            }
            else {
                viewModel.submitSuccessLiveData.setValue(SuccessResult(false))
            }

        }
        if (result2 is Failure) {
            viewModel.submitSuccessLiveData.setValue(ErrorResult(error = result2.httpError.throwable))
        }
        // Losing the connection returns the live data to idle instead of showing an error.
        if (result2 is NoConnection) {
            viewModel.submitSuccessLiveData.idle()
        }
    }
}
