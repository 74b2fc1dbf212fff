/*
 * Fills the view model's request fields from the area stored in the "SELECTED_AREA" preference and
 * passes SendDataContinuation to executeUseCase, without asking the server for the local
 * government list. invoke is not suspending, so the preference is read and parsed on the caller's
 * thread. When no area can be read, a generic error goes to createTicketLiveData instead.
 */
package app.garrodor.create

import android.text.TextUtils
import app.error.ErrorMessages
import app.dispatch.AppPreferences
import app.ui.callbacks.ErrorResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

class PostDataWoCheckLocalGovLambda(

    private val viewModel:CreateMyRequestViewModel,
    private val sessionKey: String,
    private val remarks: String,
    private val serviceType: Int,

    private val requestId: Long,

    private val localGovId: Int,

    private val formResult: FormBuilderResultDomainDao,
    private val formId:Int?
) {
    /** The outlet registration's form: no drawn form sends no answers; the continuation is unused. */
    constructor(
        viewModel: CreateMyRequestViewModel, sessionKey: String, remarks: String, serviceType: Int, requestId: Long,
        localGovId: Int, formResult: FormBuilderResultDomainDao?, formId: Int?,
        @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
    ) : this(viewModel, sessionKey, remarks, serviceType, requestId, localGovId, formResult ?: FormBuilderResultDomainDao(), formId)

    operator fun invoke() {
        val string = AppPreferences.getString("SELECTED_AREA")
        var matchedList:LocalGovtDomainDao? = null
        // An empty preference or a parse exception leaves matchedList null, which ends in the
        // generic error below.
        if(!TextUtils.isEmpty(string)) {
            try {
               matchedList = ValdevelApp.gson.fromJson(LocalGovtDomainDao::class.java, string) as LocalGovtDomainDao?
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        if(matchedList != null) {
            // The name and kabupatenKotaId come from the stored area, not from localGovId.
            viewModel.description = sessionKey
            viewModel.name = matchedList.name
            viewModel.categoryId = matchedList.kabupatenKotaId
            viewModel.note = remarks
            viewModel.opdId = serviceType

           // The stored area's kabupatenKotaId is passed third, and the constructor's localGovId
           // fourth.
           viewModel.executeUseCase(SendDataContinuation(viewModel, requestId, matchedList.kabupatenKotaId, localGovId, serviceType, null, formResult, formId, null))

        }
        else {
             viewModel.createTicketLiveData.setValue(ErrorResult(error = Throwable(ErrorMessages.genericMessage())))
        }
    }
}
