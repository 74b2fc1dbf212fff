/*
 * Loads the reports for the current welreTix and the given detail id into reportList and posts
 * them on reportsLiveData, then reloads the user report list through CallAdminCoroutine. Tax codes
 * marked as having no reports skip the fetch and go straight to that reload. The area id comes
 * from the SELECTED_AREA preference as JSON; without it an error is posted and nothing is fetched.
 * When the e-filing feature toggle is on, the reports are split by year according to the tax code.
 */
package solmedor.handler

import android.text.TextUtils
import api.ApiConstants
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import config.AppConstants
import app.feature.FeatureToggle
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

class CallSolmeDorReportsCoroutine(private val model: SolmeDorViewModel, private val idDetail: String) {
    suspend operator fun invoke() {
        model.reportList.clear()

        // welreTix must already be set, and the code is turned into text so it can be compared
        // with the string constants.
        val jenisPajak = "${model.welreTix!!.getKodeJenisPajak()}"
        // For these two codes reportList stays empty and reportsLiveData is not updated.
        if (jenisPajak == ApiConstants.NO_REPORT_TAX_CODE || jenisPajak == ApiConstants.NO_REPORT_TAX_CODE_OTHER) {
            model.executeUseCase { CallAdminCoroutine(model).invoke() }
            return
        }

        val strArea = PreferenceStore.getString("SELECTED_AREA")
        var localGov: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(strArea)) {
            try {
                localGov = ValdevelApp.jsonParser.fromJson(LocalGovtDomainDao::class.java, strArea)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (localGov == null) {
            model.reportsLiveData.value = ErrorResult(IllegalStateException("Selected area is not available"))
            return
        }
        val city = localGov.kabupatenKotaId
        when (val reports = model.welreTixRepository.cancelRequest(city, idDetail)) {
            is Success -> {
                val list = reports.data
                model.reportList.clear()
                var filterList: List<DranoZoDomainDao> = list
                // With the toggle on, reports for 2022, 2023 and 2024 keep only 2024 when the tax
                // code equals YEAR_FILTER_TAX_CODE, and keep 2022 and 2023 for any other code.
                // With the toggle off, all three are kept.
                if (FeatureToggle.isEnabled(AppConstants.EFILING_CATEGORY_CODE)) {
                    if (model.welreTix != null) {
                        if (("" + model.welreTix!!.getKodeJenisPajak()) == ApiConstants.YEAR_FILTER_TAX_CODE) {
                            filterList = list.filter { it.getTahun() > 2023 }
                        } else {
                            filterList = list.filter { it.getTahun() < 2024 }
                        }
                    } else {
                        filterList = emptyList()
                    }
                }
                model.reportList.addAll(filterList)
                model.reportsLiveData.value = SuccessResult(model.reportList)
                model.executeUseCase { CallAdminCoroutine(model).invoke() }
            }

            is Failure -> model.reportsLiveData.value = ErrorResult(reports.httpError.throwable)
            is NoConnection -> model.reportsLiveData.value = IdleResult()
        }
    }
}
