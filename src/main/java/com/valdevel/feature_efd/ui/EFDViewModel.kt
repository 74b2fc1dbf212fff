/*
 * Holds the EFD merchant list and the filtered view of it that the merchant screen shows.
 * `filterMerchants` copies matching entries from `merchants` into `results`, then emits `results`
 * through `merchantsLiveData` wrapped in a success state. The screen's adapter reads `results`
 * directly.
 */
package com.valdevel.feature_efd.ui

import android.text.Editable
import android.text.TextUtils
import calculation.CalculationRepository
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import extensions.dispatcher
import kotlinx.coroutines.CoroutineDispatcher

internal class EFDViewModel(val repository: CalculationRepository) : BaseViewModel() {
    val merchants = ArrayList<EFDMerchantDomainDao>()
    /**
     * Backing list for what the screen displays. `filterMerchants` appends to it and never clears
     * it.
     */
    val results = ArrayList<EFDMerchantDomainDao>()
    val merchantsLiveData = SingleEventLiveData<ViewState<List<EFDMerchantDomainDao>>>()

    override fun getDispatcher(): CoroutineDispatcher {
        return dispatcher()
    }

    companion object {
        // Adds the merchants whose name or address contains the query (case-insensitive) to the results
        @JvmStatic
        fun filterMerchants(model: EFDViewModel, editable: Editable?) {
            val results = model.results
            var merchants = model.merchants

            // A null or empty query skips filtering, so every merchant is appended.
            if (!TextUtils.isEmpty(editable)) {
                val data = ArrayList<EFDMerchantDomainDao>()
                for (item in merchants) {
                    // For example, the query "jl" matches a merchant whose `alamat` contains "JL",
                    // even if its `nama` does not.
                    if (("" + item.nama).contains(editable.toString(), ignoreCase = true) == true
                        || ("" + item.alamat).contains(editable.toString(), ignoreCase = true) == true
                    ) {
                        data.add(item)
                    }
                }
                // Only the local reference is replaced, and `model.merchants` keeps the full list.
                merchants = data
            }

            results.addAll(merchants)
            // The emitted state wraps the same `results` list object, not a copy.
            model.merchantsLiveData.setValue(SuccessResult(results))
        }
    }
}
