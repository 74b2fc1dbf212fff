/*
 * Checks whether a tax object has a report for last month and, if so, posts a zero-netto inquiry
 * to inquiryDetailState. After a loading state and a 100 ms delay it derives a cleaned object
 * number, resolves the stored area, and calls inquiryUseCase.cancelRequest with both. The first
 * report with a reported, verified or paid status is compared with the previous month. A match
 * becomes a SuccessResult and every other outcome an ErrorResult, except a lost connection, which
 * only stops loading.
 */
package app.renvania

import android.text.TextUtils
import app.api.ApiConstants
import app.coroutines.CoroutineUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import loading.LoadingStarter
import loading.LoadingStopper
import app.res.DateUtils
import com.valdevel.feature_tax_object.R.string as StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel
import java.math.BigDecimal
import java.util.Calendar

/**
 * Builds a paid-off inquiry for a non-PBB tax object when its reported period is last month.
 */
suspend fun paidOffSolmeDorContinuation(viewModel: RenvaNiaViewModel, tObj: WelreTixDomainDao?) {
  LoadingStarter.start(viewModel.inquiryDetailState)
  CoroutineUtils.delay(100)

  var senOpr: String? = null
  // tObj must be non-null; the !! throws otherwise.
  var tanOp =
    tObj!!.identitasObjekPajak
  if (tanOp != null) {
    // Spaces are removed and only the text before the first comma is kept, so "12 34,56" becomes
    // "1234".
    tanOp =
      tanOp.replace(" ", "")
    if (tanOp.contains(",")) {
      tanOp = tanOp.split(",")[0]
    }
    senOpr = tanOp
  }

  // A missing number, or one that is empty after cleaning, ends with the generic error before any
  // request.
  if (senOpr.isNullOrEmpty()) {
    viewModel.inquiryDetailState.setValue(
      ErrorResult(
        Throwable(
          ValdevelApp.context.getString(
            StringRes.error_message_something_went_wrong
          )
        )
      )
    )
    return
  }

  // The selected area comes from preferences, and a failed lookup leaves it null. An unresolved
  // area ends with an error before any request is made.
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
    } catch (ex: Exception) {
      ex.printStackTrace()
      area = null
    }
  }
  val subReg =
    area?.kabupatenKotaId
  if (subReg == null) {
    viewModel.inquiryDetailState.setValue(
      ErrorResult(
        Throwable(
          ValdevelApp.context.getString(
            StringRes.error_message_something_went_wrong
          )
        )
      )
    )
    return
  }
  val resource = viewModel.inquiryUseCase.cancelRequest(subReg, senOpr)
  if (resource is Success) {
    val listReport = resource.data
    var report: DranoZoDomainDao? = null
    for (dao in listReport) {
      // The loop keeps the first report with an accepted status; later reports are never looked
      // at.
      report =
        if (dao.status ==
          ApiConstants.STATUS_REPORTED ||
          dao.status ==
          ApiConstants.STATUS_VERIFIED ||
          dao.status ==
          ApiConstants.STATUS_PAID
        ) {
          dao
        } else {
          continue
        }
      break
    }
    if (report != null) {
      val cal =
        Calendar.getInstance()
      // Calendar rolls January back to December of the previous year, so the year in prevPeriode
      // follows along.
      cal.add(Calendar.MONTH, -1)
      val prevPeriode =
        DateUtils.format(cal.timeInMillis, "MMyyyy")
      val period = report.periode
      // The month is padded to two digits and the year appended, so period 7 becomes "07" followed
      // by tahun, matching the MMyyyy text of prevPeriode.
      var periode = if (period < 10) {
        "0$period"
      } else "$period"
      periode += report.tahun
      if (prevPeriode == periode) {
        // Only type, month, year, name and a zero netto are set; other fields keep the
        // InquiryDomainDao defaults.
        val dao = InquiryDomainDao()
        dao.typeOp = ApiConstants.TYPE_SPECIFIC
        dao.bulanPajak = "" + report.periode
        dao.tahunPajak = "" + report.tahun
        dao.namaOp = tObj.namaObjekPajak
        dao.totalTagihanNetto = BigDecimal.valueOf(0)
        viewModel.inquiryDetailState.setValue(SuccessResult(dao))
      } else {
        viewModel.inquiryDetailState.setValue(
          ErrorResult(
            Throwable(
              ValdevelApp.context.getString(
                StringRes.error_message_data_not_found
              ) + "," +
                ValdevelApp.context.getString(StringRes.please_report_sptpd)
            )
          )
        )
      }
    } else {
      // No accepted report gives the same not-found message as a report for the wrong month.
      viewModel.inquiryDetailState.setValue(
        ErrorResult(
          Throwable(
            ValdevelApp.context.getString(
              StringRes.error_message_data_not_found
            ) + "," +
              ValdevelApp.context.getString(StringRes.please_report_sptpd)
          )
        )
      )
    }
  }
  if (resource is Failure) {
    viewModel.inquiryDetailState.setValue(ErrorResult(resource.exception.throwable))
  }
  if (resource is NoConnection) {
    LoadingStopper.stop(viewModel.inquiryDetailState)
  }
}
