/*
 * Loads the merchants for the area saved in preferences and publishes the outcome through the view
 * model's merchantsLiveData. getEfdMerchantsSuspend posts a loading state and resolves the saved
 * area. It then either filters the merchants already held in model.merchants again, or fetches
 * them from the repository and filters those. With refresh set, the cached list is cleared first,
 * so the fetch always runs. GetEfdMerchantsSuspend wraps this call, with its arguments fixed, as a
 * suspend lambda.
 */
package app.efd

import android.text.Editable
import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import com.valdevel.feature_efd.ui.EFDViewModel
import messages.ErrorMessages

internal suspend fun getEfdMerchantsSuspend(
    model: EFDViewModel,
    refresh: Boolean,
    editable: Editable?
) {
    // setValue is synchronous and must run on the main thread; the later updates use postValue
    // instead.
    model.merchantsLiveData.setValue(LoadingResult())
    var localGovtDomainDao: LocalGovtDomainDao? = null
    val SELECTED_AREA_KEY = "SELECTED_AREA"
    val json = PreferenceStore.getString(SELECTED_AREA_KEY)
    if (!TextUtils.isEmpty(json)) {
        try {
            // The stored JSON goes to the service locator; any exception or a null result leads to
            // the generic error below.
            localGovtDomainDao = ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, json) as LocalGovtDomainDao?
        } catch (e: Exception) {
            e.printStackTrace()
            localGovtDomainDao = null
        }
    }
    if (localGovtDomainDao == null) {
        model.merchantsLiveData.postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
        return
    }
    val kabupatenKotaId = localGovtDomainDao.kabupatenKotaId
    // results is emptied on every run, including when the cached merchants are only filtered
    // again.
    model.results.clear()
    val all = model.merchants
    // Refresh records the request URL for this area and drops the cache, which forces the
    // repository call below.
    if (refresh) {
        PreferenceStore.saveCurrentUrl("https://efd-integration.example/gov/data-wp-by-id-kabkot/" + kabupatenKotaId)
        all.clear()
    }
    // Merchants already loaded: only filter them again
    if (all.isNotEmpty()) {
        EFDViewModel.filterMerchants(
            model,
            editable
        )
        return
    }
    // Success adds the merchants and filters them. Any other result posts the generic
    // error.
    val result = model.repository.getMerchants(kabupatenKotaId)
    if (result is Success<*>) {
        @Suppress("UNCHECKED_CAST")
        val pharms = result.data as List<EFDMerchantDomainDao>
        model.merchants.addAll(pharms)
        EFDViewModel.filterMerchants(
            model,
            editable
        )
    }
    if (result !is Success<*>) {
        model.merchantsLiveData.postValue(
            ErrorResult(Throwable(ErrorMessages.defaultMessage()))
        )
    }
}

/** The merchant load as the screens start it: a task for EFDViewModel.executeUseCase. */
internal class GetEfdMerchantsSuspend(
    private val model: EFDViewModel,
    private val refresh: Boolean,
    private val editable: Editable?,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?,
) : suspend () -> Unit {
    override suspend fun invoke() = getEfdMerchantsSuspend(model, refresh, editable)
}
