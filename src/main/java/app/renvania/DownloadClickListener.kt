package app.renvania

import android.view.View
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.renvaNia.DownloadRenvaNiaFragment
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaFragment
import loading.LoadingStopper

/**
 * Click listener for the download button in inquiry results.
 * Opens the download screen while the results are shown.
 */
class DownloadClickListener(
  view: View,
  private val fragment: RenvaNiaFragment,
  private val inquiries: ArrayList<InquiryDomainDao>
) : View.OnClickListener {

  override fun onClick(view: View) {
    if (view.context != null) {
      // Loading is stopped on every click, even when the download screen then stays closed.
      LoadingStopper.stop(view, ValdevelApp.Companion, view)
    }
    // The download screen opens only while binding.d is visible, and InquiriesStateHandler makes
    // it visible only for a non-empty result.
    if (fragment.binding.d.visibility == View.VISIBLE) {
      DownloadRenvaNiaFragment.show(fragment, inquiries)
    }
  }
}
