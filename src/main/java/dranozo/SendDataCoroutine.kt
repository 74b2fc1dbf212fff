/*
 * Finds the local government whose kabupatenKotaId equals regionId, copies the report fields onto
 * the view model and runs PostDataCoroutine. Every failure path posts an ErrorResult or a
 * no-connection state to submitResult instead.
 */
package dranozo

import app.ui.callbacks.ErrorResult
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import constants.AppConstants
import messages.ErrorMessages
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import resultstate.postNoConnection
import java.math.BigDecimal

suspend fun sendDataCoroutine(
    viewModel: DranoZoViewModel,
    reportDate: String,
    periodDate: String,
    typeId: Int,
    welreTixId: Long,
    regionId: Int,
    taxNotes: String,
    amount: BigDecimal,
    omzetAmount: BigDecimal
) {
    val build = viewModel.blogRepository.getLocalGovts(false, AppConstants.DEFAULT_QUERY)
    if (build is Success) {
        val regions = build.data.filter { it.kabupatenKotaId == regionId }
        // If several regions match, only the first is used; if none match, a general error is
        // posted.
        if (regions.size > 0) {
            val region = regions[0]
            // These fields are stored on the view model before the post use case starts, for
            // example label gets reportDate and identity gets periodDate.
            viewModel.label = reportDate
            viewModel.objectName = region.name.orEmpty()
            viewModel.kabupatenKotaId = region.kabupatenKotaId
            viewModel.identity = periodDate
            viewModel.periodId = typeId
            viewModel.executeUseCase {
                PostDataCoroutine(
                    viewModel,
                    welreTixId,
                    regionId,
                    typeId,
                    taxNotes,
                    amount,
                    omzetAmount
                ).execute()
            }
        } else {
            viewModel.submitResult.postValue(ErrorResult(Throwable(ErrorMessages.generalError())))
        }
    }
    // A Failure forwards the HTTP error's throwable and NoConnection posts its own state; any
    // other result type posts nothing here.
    if (build is Failure) viewModel.submitResult.postValue(ErrorResult(build.httpError.throwable))
    if (build is NoConnection) viewModel.submitResult.postNoConnection()
}
