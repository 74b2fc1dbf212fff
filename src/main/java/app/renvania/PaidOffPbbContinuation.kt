/*
 * Loads one inquiry detail into the view model's inquiryDetailState for a tax object number and
 * name. It marks the state as loading, waits 100 ms, resolves the area stored under SELECTED_AREA,
 * and calls dataRepository.getInquiry with that area's kabupatenKotaId. Success posts the data,
 * Failure posts its throwable, and any other result only stops loading.
 */
package app.renvania

import android.text.TextUtils
import app.coroutines.CoroutineUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import loading.LoadingStarter
import loading.LoadingStopper
import messages.ErrorMessages
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel

/**
 * Loads the paid-off PBB inquiry for the given tax object in the selected area.
 */
suspend fun paidOffPbbContinuation(
  viewModel: RenvaNiaViewModel,
  noOp: String,
  namaOp: String
) {
  LoadingStarter.start(viewModel.inquiryDetailState)
  CoroutineUtils.delay(100)

  val promptKey = PreferenceStore.getString("SELECTED_AREA")
  var area: LocalGovtDomainDao? = null
  if (!TextUtils.isEmpty(promptKey)) {
    // A lookup that throws is logged and treated like a missing area.
    try {
      area = ValdevelApp.daoStore.find(
        LocalGovtDomainDao::class.java, promptKey
      ) as LocalGovtDomainDao?
      if (area == null) {
        area = null
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
      area = null
    }
  }

  // The selected area must resolve; otherwise an error state is posted.
  if (area == null) {
    viewModel.inquiryDetailState.setValue(ErrorResult(Throwable(ErrorMessages.generalError())))
    return
  }
  val resource = viewModel.dataRepository.getInquiry(area.kabupatenKotaId, noOp, namaOp)
  if (resource is Success) {
    val dao = resource.data
    viewModel.inquiryDetailState.setValue(SuccessResult(dao))
  }
  if (resource is Failure) {
    viewModel.inquiryDetailState.setValue(ErrorResult(resource.exception.throwable))
  } else if (resource !is Success) {
    LoadingStopper.stop(viewModel.inquiryDetailState)
  }
}
