/*
 * Looks up the local government matching localGovId, copies the request details into the view
 * model and then passes SendDataContinuation to executeUseCase to carry on the submission. Errors
 * and connection loss are reported on createTicketLiveData. What happens after a successful lookup
 * is left to the continuation.
 */
package app.garrodor.create

import app.constants.AppConstants
import app.error.ErrorMessages
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.dispatch.AppPreferences
import app.ui.loading.idle
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

class PostDataLambda(

    private val viewModel:CreateMyRequestViewModel,
    private val sessionKey: String,

    private val remarks: String,
    private val serviceType: Int,

    private val requestId: Long,

    private val localGovId: Int,
    private val counterId: Int,
    private val formResult: FormBuilderResultDomainDao,
    private val formId:Int?
) {
    suspend operator fun invoke() {
        val result = viewModel.locationRepository.getLocalGovts(false, AppConstants.localGovtPath)
        if(result is Success) {
            val list = result.data
            val matchedList = ArrayList<LocalGovtDomainDao>()
            // Keeps every entry whose kabupatenKotaId equals localGovId, and the first match is
            // used. For example, ids 10, 12, 12 with localGovId 12 pick the first 12.
            list.forEach {
                if(it.kabupatenKotaId == localGovId)
                    matchedList.add(it)
            }
            if(matchedList.size > 0) {
                val regency:LocalGovtDomainDao? = matchedList[0]

                // These view model fields are filled before executeUseCase is called, so they
                // already hold this request's values when the continuation is handed over.
                viewModel.description = sessionKey
                viewModel.name = regency!!.name
                viewModel.categoryId = regency.kabupatenKotaId
                viewModel.note = remarks
                viewModel.opdId = serviceType

               viewModel.executeUseCase(SendDataContinuation(viewModel, requestId, localGovId, counterId, serviceType, null,formResult,formId,null))

            }
            else {
                // A list with no matching entry counts as an error, and nothing is sent.
                viewModel.createTicketLiveData.setValue(ErrorResult(error = Throwable(ErrorMessages.genericMessage())))
            }
        }

        if(result is Failure) {
            val throwable =  result.httpError.throwable

            // The preference for areaKey(serviceType) is saved only when isAreaMismatch recognises
            // the error message. The error is published either way.
            if(throwable != null  && AppConstants.isAreaMismatch(throwable.message)) {
                AppPreferences.saveString(AppConstants.areaKey(serviceType))
            }

            viewModel.createTicketLiveData.setValue(ErrorResult(error = result.httpError.throwable))
        }
        // NoConnection returns the live data to idle without an error.
        if (result is NoConnection) {
            viewModel.createTicketLiveData.idle()
        }
    }
}
