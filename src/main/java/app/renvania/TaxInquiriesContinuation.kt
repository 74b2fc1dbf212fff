/*
 * Loads tax inquiries for the selected area into the view model's inquiryResults and posts the
 * outcome to inquiryListState. After a loading state and a 100 ms delay it clears the results,
 * resolves the area stored under SELECTED_AREA, and calls dataRepository.listInquiries. On success
 * it narrows the list to one tax object for the specific type, or sorts it by year when a feature
 * toggle is on, and may first start taxObjectsContinuation.
 */
package app.renvania

import android.text.TextUtils
import app.api.ApiConstants
import app.coroutines.CoroutineUtils
import app.dispatch.PreferenceStore
import messages.ErrorMessages
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import loading.LoadingStopper
import app.toggle.FeatureToggle
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel

/**
 * Fetches the tax inquiries of the selected area and fills the view model's results.
 */
suspend fun taxInquiriesContinuation(
  viewModel: RenvaNiaViewModel,
  opType: Int,
  nameOp: String?,
  imeiMatch: Boolean,
  inquiryResponse: WelreTixDomainDao?,
  exactMatch: Boolean
) {
  viewModel.inquiryListState.setValue(LoadingResult())
  CoroutineUtils.delay(100)

  // Clearing before the area lookup means an area error leaves no stale results behind.
  viewModel.inquiryResults.clear()

  val promptKey = PreferenceStore.getString("SELECTED_AREA")
  var area: LocalGovtDomainDao? = null
  if (!TextUtils.isEmpty(promptKey)) {
    try {
      area = ValdevelApp.daoStore.find(
        LocalGovtDomainDao::class.java, promptKey
      ) as LocalGovtDomainDao?
      if (area == null) {
        area = null
      }
    } catch (e: Exception) {
      e.printStackTrace()
      area = null
    }
  }

  if (area == null) {
    viewModel.inquiryListState.setValue(
      ErrorResult<List<InquiryDomainDao>>(
        Throwable(ErrorMessages.generalError())
      )
    )
    return
  }

  val subReg =
    area.kabupatenKotaId
  // A null nameOp is sent as the text "null" by the string concatenation.
  val resource = viewModel.dataRepository.listInquiries(opType, subReg, "" + nameOp)
  if (resource is Success) {
    val inquiries = resource.data
    if (imeiMatch) {
      // taxObjectsContinuation is passed to executeUseCase before the results are filled.
      viewModel.executeUseCase { taxObjectsContinuation(viewModel) }
    }

    viewModel.inquiryResults.clear()
    val results = viewModel.inquiryResults

    // opType is compared as text, so it must equal the string form of TYPE_SPECIFIC.
    if ("" + opType == ApiConstants.TYPE_SPECIFIC) {
      if (inquiryResponse != null) {
        // Keep only the inquiries of the given tax object
        if (exactMatch) {
          val matchInquiries = ArrayList<InquiryDomainDao>()
          for (inquiryDao in inquiries) {
            val sub =
              "" + inquiryResponse.identitasObjekPajak
            val noOp =
              "" + inquiryDao.noOp
            if (sub.contains(noOp, false)) {
              matchInquiries.add(inquiryDao)
            }
          }
          results.addAll(matchInquiries)
        } else {
          // This branch needs both an exact noOp match and an equal name.
          val matchInquiries = ArrayList<InquiryDomainDao>()
          for (inquiryDao in inquiries) {
            val idOp =
              "" + inquiryResponse.identitasObjekPajak
            val noOp2 =
              "" + inquiryDao.noOp
            if (idOp == noOp2) {
              val namaOp =
                "" + inquiryResponse.namaObjekPajak
              val namaOp2 =
                "" + inquiryDao.namaOp
              if (namaOp == namaOp2) {
                matchInquiries.add(inquiryDao)
              }
            }
          }
          results.addAll(matchInquiries)
        }
      } else {
        results.addAll(inquiries)
      }
    } else {
      if (FeatureToggle.isFeatureToggleEnabled() ||
        FeatureToggle.isAlternateToggleEnabled()
      ) {
        // TahunPajakComparator puts the latest tahunPajak first.
        val sorted = inquiries.sortedWith(TahunPajakComparator())
        results.addAll(sorted)
      } else {
        results.addAll(inquiries)
      }
    }

    // The state carries the unfiltered response list; the filtered list lives only in
    // inquiryResults.
    viewModel.inquiryListState.setValue(SuccessResult(inquiries))
  }
  if (resource is Failure) {
    viewModel.inquiryListState.setValue(ErrorResult(resource.exception.throwable))
  }
  if (resource is NoConnection) {
    LoadingStopper.stop(viewModel.inquiryListState)
  }
}
