/*
 * Finds the category id for the selected area and posts it on reportCountLiveData. The area is
 * read as JSON from the SELECTED_AREA preference. An empty value or a parse failure leaves it
 * null, and that case is reported as a default-message error before any request is made. The
 * categories for the area's kabupatenKotaId are then fetched, and the first one whose code matches
 * either the report or the e-filing constant is chosen.
 */
package solmedor.handler

import android.text.TextUtils
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import config.AppConstants
import kotlinx.coroutines.delay
import livedata.LoadingStarter
import livedata.LoadingStopper
import messages.ErrorMessages
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

class CallCategoryCoroutine(private val model: SolmeDorViewModel) {
    suspend operator fun invoke() {
        LoadingStarter.start(model.reportCountLiveData)
        delay(100)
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
            model.reportCountLiveData.value = ErrorResult(Throwable(ErrorMessages.defaultMessage()))
            return
        }
        val city = localGov.kabupatenKotaId

        when (val result = model.appRepository.getCategories(city, null, null)) {
            is Success -> {
                val ticketList = result.data
            // The code is turned into text to compare it with the string constants. Only index 0
            // of the matches is used, so if the first and third categories both match, the first
            // one's id is posted.
            val filteredList = ticketList.filter { item ->
                ("" + item.code) == AppConstants.REPORT_CATEGORY_CODE || ("" + item.code) == AppConstants.EFILING_CATEGORY_CODE
            }
            if(filteredList.isNotEmpty()) {
                val idCategory = filteredList[0].id
                model.reportCountLiveData.value = SuccessResult(idCategory)
            } else {
                // An empty match list is reported on welreTixLiveData as a default-message error.
                model.welreTixLiveData.value = ErrorResult(Throwable(ErrorMessages.defaultMessage()))
            }
            }

            is Failure -> model.reportCountLiveData.value = ErrorResult(Throwable(ErrorMessages.defaultMessage()))
            is NoConnection -> LoadingStopper.stop(model.reportCountLiveData)
        }
    }
}
