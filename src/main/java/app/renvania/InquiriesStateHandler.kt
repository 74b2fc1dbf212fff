/*
 * Maps the inquiry list state of RenvaNiaFragment onto its views. Success reads the view model's
 * inquiryResults, not the state's payload. An empty list falls back to a query by year; otherwise
 * the summed total is shown. Either way the adapter is then refreshed and the download button
 * rewired. Error shows a generic message whatever its cause, and idle offers a retry that reruns
 * validateAndSearch.
 */
package app.renvania

import android.view.View
import app.api.ApiConstants
import app.res.CurrencyFormatter
import app.res.DateUtils
import app.res.ViewHelper
import com.valdevel.feature_tax_object.R.string as StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaFragment
import java.math.BigDecimal

/**
 * Handles the tax inquiries view state of [RenvaNiaFragment].
 */
class InquiriesStateHandler(
  private val fragment: RenvaNiaFragment
) : (ResultState<Any>) -> Unit {

  override fun invoke(state: ResultState<Any>) {
    when (state) {
      is LoadingResult -> {
        fragment.showLoading()
      }

      is SuccessResult -> {
        fragment.hideLoading()
        val inquiries = fragment.viewModel.inquiryResults
        // The total row and its text are reset first, so an empty result leaves them hidden.
        // DownloadClickListener opens the download screen only while d is visible.
        fragment.binding.d.visibility = View.GONE
        fragment.binding.i.text = null

        if (inquiries.size == 0) {
          fragment.binding.e.visibility = View.GONE
          fragment.binding.c.visibility = View.GONE
          if (fragment.taxType == ApiConstants.TYPE_DEFAULT) {
            // Only the default tax type is reset to the current four-digit year before the year
            // query.
            fragment.taxYear = DateUtils.format(System.currentTimeMillis(), "yyyy")
          }
          fragment.queryTaxByYear()
        } else {
          ViewHelper().bind(fragment.binding.b)
          fragment.binding.e.visibility = View.VISIBLE
          fragment.binding.c.visibility = View.GONE

          // Sums totalTagihan minus totalServiceCharge per inquiry: bills of 150000 with charge
          // 2500 and 80000 with charge 0 give 227500.
          var total = BigDecimal(0)
          for (inquiry in inquiries) {
            val taxCharge = inquiry.totalServiceCharge
            val totalTagihan = inquiry.totalTagihan
            val welreTix = totalTagihan.subtract(taxCharge)
            total = total.add(welreTix)
          }

          val format = CurrencyFormatter.format("" + total)
          fragment.binding.i.text = "Rp  $format"

          fragment.binding.d.visibility = View.VISIBLE
        }
        fragment.adapter.notifyDataSetChanged()
        val downloadButton = fragment.binding.f
        // The listener is rebuilt on every success with the current inquiries list.
        downloadButton.setOnClickListener(DownloadClickListener(downloadButton, fragment, inquiries))

      }

      is ErrorResult -> {
        fragment.hideLoading()
        fragment.showError(fragment.getString(StringRes.error_message_something_went_wrong))
      }

      is IdleResult -> {
        fragment.hideLoading()
        fragment.showRetry(RefreshInquiryAction(fragment))
      }
    }
  }
}
