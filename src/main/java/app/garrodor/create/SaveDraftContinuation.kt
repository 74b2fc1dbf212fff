package app.garrodor.create

import android.text.TextUtils
import kotlin.coroutines.Continuation
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.filter.Failure
import app.filter.Success
import app.dispatch.PreferenceStore
import app.messages.ErrorMessages
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

/**
 * Saves the request as a draft. Stores the title and type on the view model,
 * takes the regency id of the selected area, then posts the new draft id or an error.
 */
class SaveDraftContinuation(
    private val viewModel: CreateMyRequestViewModel,
    private val draftTitle: String,
    private val draftType: Int,
    private val requestId: Long,
    private val areaCode: Int,
    private val formType: Int,
    private val formData: String?,
    private val formDao: FormBuilderDomainDao,
    private val firstId: Int?,
    private val secondId: Int?,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {
    /**
     * Title and type are stored on the view model before any check, so they are kept even when the
     * empty-title path below posts an error.
     */
    override suspend fun invoke() {
        viewModel.name = draftTitle
        viewModel.opdId = draftType

        // Requires a stored, parseable SELECTED_AREA. If it is empty or fails to parse, the error
        // is printed, the value stays null and the default error is posted below.
        val selectedArea = PreferenceStore.getString("SELECTED_AREA")
        var localGovtDomainDao: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(selectedArea)) {
            try {
                localGovtDomainDao =
                    ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, selectedArea)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // categoryId is the regency id of the selected area. It is read from the view model when
        // the request is submitted below.
        if (localGovtDomainDao == null) {
            viewModel.draftIdLiveData.postValue(ErrorResult(Throwable(ErrorMessages.defaultErrorMessage())))
            return
        }
        viewModel.categoryId = localGovtDomainDao.kabupatenKotaId

        // An empty or null title posts the default error and submits nothing.
        if (TextUtils.isEmpty(draftTitle)) {
            viewModel.draftIdLiveData.postValue(ErrorResult(Throwable(ErrorMessages.defaultErrorMessage())))
            return
        }

        val response = viewModel.repository.submitFormBuilder(
            requestId,
            viewModel.categoryId,
            areaCode, if (TextUtils.isEmpty(draftTitle)) "" else draftTitle,
            draftType,
            draftTitle,
            formType,
            formData.orEmpty(),
            formDao,
            viewModel.attachments,
            firstId,
            secondId
        )
        // Only Success and Failure post a result. Any other response type leaves draftIdLiveData
        // unchanged.
        if (response is Success) {
            val id = response.data as? Long
            viewModel.draftIdLiveData.postValue(SuccessResult(id))
        }
        if (response is Failure) {
            viewModel.draftIdLiveData.postValue(ErrorResult(Throwable(ErrorMessages.defaultErrorMessage())))
        }
    }
}
