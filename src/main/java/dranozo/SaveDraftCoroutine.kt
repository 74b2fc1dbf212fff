/*
 * Saves the current report as a draft through saveDraftData and posts the outcome to
 * viewModel.saveState as a ViewState. It can be run as a suspend lambda, since invoke only calls
 * execute. The area from the SELECTED_AREA preference is resolved first. Then identity is checked,
 * and then the selected welreTix supplies the object identity.
 */
package dranozo

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.messages.ErrorMessages
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import java.math.BigDecimal

/**
 * Save Draft Coroutine
 */
class SaveDraftCoroutine(
    private val viewModel: DranoZoViewModel,
    private val identity: String?,
    private val periodId: Int,
    private val welreTixId: Long,
    private val amount: BigDecimal?,
    private val taxAmount: BigDecimal?,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = execute()

    suspend fun execute() {
        // Identity and periodId are written to the view model before any check, so a call that
        // fails later still replaces them. A null identity becomes an empty string.
        viewModel.identity = identity.orEmpty()
        viewModel.periodId = periodId
        val kode = PreferenceStore.getString("SELECTED_AREA")
        var localGovtDomainDao: LocalGovtDomainDao? = if (!TextUtils.isEmpty(kode)) {
            // A lookup that throws is logged and treated the same as a missing area.
            try {
                ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, kode)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        } else null
        // This needs a non-empty SELECTED_AREA that resolves; otherwise the generic error is
        // reported before identity is even checked.
        if (localGovtDomainDao == null) {
            viewModel.saveState.postValue(ViewState.Error(Throwable(ErrorMessages.defaultErrorMessage())))
            return
        }
        // kabupatenKotaId is stored even when the identity check below then fails.
        viewModel.kabupatenKotaId = localGovtDomainDao.kabupatenKotaId
        if (TextUtils.isEmpty(identity)) {
            viewModel.saveState.postValue(ViewState.Error(Throwable(ErrorMessages.defaultErrorMessage())))
            return
        }
        // Only a non-empty identitasObjekPajak is sent
        var identitasObjekPajak: String? = null
        val welreTix: WelreTixDomainDao? = viewModel.selectedWelreTixState.value
        // A selected welreTix with an empty identitasObjekPajak sends null, the same as having no
        // selection.
        if (welreTix != null && !TextUtils.isEmpty(welreTix.identitasObjekPajak)) {
            identitasObjekPajak = welreTix.identitasObjekPajak
        }
        val selectedWelreTixDao: WelreTixDomainDao? = viewModel.selectedWelreTixState.value
        val result = viewModel.taxRepository.saveDraftData(
            welreTixId,
            viewModel.kabupatenKotaId, identity, periodId, identitasObjekPajak, selectedWelreTixDao, amount, taxAmount, viewModel.getAttachmentsOrEmpty()
        )
        if (result is Success<*>) {
            result.data as Long
            // This cast throws ClassCastException if a Success carries anything other than a Long.
            viewModel.saveState.postValue(ViewState.Success(result.data as Long))
        }
        // Any failure is reported with the generic message, not the server's error. NoConnection
        // is reported the same way.
        else {
            viewModel.saveState.postValue(ViewState.Error(Throwable(ErrorMessages.defaultErrorMessage())))
        }
    }
}
