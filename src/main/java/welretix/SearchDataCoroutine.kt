/*
 * Searches the tax objects of the saved area: it posts loading, resolves the area from the
 * SELECTED_AREA preference through the service locator, fetches objects by owner from the
 * repository, then fills filteredTaxObjects with all objects or only those matching the query.
 * taxObjects and filteredTaxObjects are shared lists on the view model that are cleared and
 * refilled on each call.
 */
package welretix

import android.text.TextUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.management.ManagementSolmeDorViewModel
import com.google.android.play.core.assetpacks.x0_2
import kotlinx.coroutines.delay
import messages.ErrorMessages
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult

suspend fun ManagementSolmeDorViewModel.runSearchData(useSavedArea: Boolean, query: String) {
    resultState.postValue(LoadingResult())
    delay(100)
    // With useSavedArea the area is resolved here and its id written through
    // PreferenceStore.setValue before the main lookup; failing to resolve it ends the search with
    // the default error.
    if(useSavedArea){
        // An empty preference or a lookup that throws both yield null.
        val kabupatenKotaId = PreferenceStore.getString("SELECTED_AREA").let {
            if (!TextUtils.isEmpty(it)) {
                try {
                    ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, it)
                } catch (e: Exception){
                    e.printStackTrace()
                    null
                }
            } else null
        }
        if (kabupatenKotaId == null) {
            resultState.postValue(ErrorResult(error = Throwable(ErrorMessages.defaultMessage())))
            return
        }
        PreferenceStore.setValue(x0_2.j(kabupatenKotaId.kabupatenKotaId))
    }
    // taxObjects is emptied before the request, so it stays empty after a failure or no-connection
    // outcome.
    taxObjects.clear()
    val kabupatenKotaId = (PreferenceStore.getString("SELECTED_AREA").let {
        if (!TextUtils.isEmpty(it)) {
            try {
                ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, it)
            } catch (e: Exception){
                e.printStackTrace()
                null
            }
        } else null
    } ?: run {
        resultState.postValue(ErrorResult(error = Throwable(ErrorMessages.defaultMessage())))
        return
    }).kabupatenKotaId
    // Failure posts the HTTP error's throwable; NoConnection posts IdleResult.
    when (val result = repository.listTaxObjectsByOwner(kabupatenKotaId)) {
        is Success -> {
            val objects = result.data as List<WelreTixDomainDao>?
            taxObjects.addAll(objects!!)
            val query_ = query
            val results = filteredTaxObjects
            results.clear()
            if (TextUtils.isEmpty(query_)) {
                results.addAll(taxObjects)
                resultState.postValue(SuccessResult(results))
            } else {
                // Matching is case-insensitive on namaObjekPajak, identitasObjekPajak or
                // alamatObjekPajak: query "jal" keeps an object whose alamatObjekPajak contains
                // "Jalan".
                val filtered = taxObjects.filter { welreTix ->
                    "${welreTix.namaObjekPajak}".contains(query_, ignoreCase = true) ||
                            "${welreTix.identitasObjekPajak}".contains(query_, ignoreCase = true) ||
                            "${welreTix.alamatObjekPajak}".contains(query_, ignoreCase = true)
                }
                results.addAll(filtered)
                resultState.postValue(SuccessResult(results))
            }
        }

        is Failure -> {
            val httpError = result.httpError
            resultState.postValue(ErrorResult(error = httpError.throwable))
        }

        is NoConnection -> resultState.postValue(IdleResult())
    }
}
