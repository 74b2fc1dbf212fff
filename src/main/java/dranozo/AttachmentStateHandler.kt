/*
 * Turns each attachment-list state into changes on the DranoZo fragment. Loading shows the
 * overlay. Success fills the document adapter, shows the attachment guide and then fetches the
 * WelreTix list. Error shows a failure sheet. Idle, which CallAttachmentCoroutine posts when there
 * is no connection, shows the no-internet sheet.
 */
package dranozo

import android.view.View
import android.widget.TextView
import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import app.res.DialogUtils
import text.StringUtils

public class AttachmentStateHandler(
  private val fragment: DranoZoFragment,
) : (ViewState<List<TaxAttachmentDomainDao>>) -> Unit {
  override fun invoke(result: ViewState<List<TaxAttachmentDomainDao>>) {
    val throwable: Throwable?

    when (result) {
      is ViewState.Loading -> {
        fragment.showOverlay()
      }

      is ViewState.Success -> {
        fragment.isLoading = false
       fragment.documentAdapter.submitList(null)
        fragment.documentAdapter.submitList(result.value)

        fragment.showRatesError()

        // Tapping the guide selects a null attachment, and the handle the guide returns is kept in
        // nopdSearchHelper.
        fragment.nopdSearchHelper = DialogUtils.showGuide(fragment.binding.attachmentGuide, null, fragment.getString(R.string.attach_doc_guide_desc)) { fragment.onAttachmentSelected(null) }

        // The WelreTix fetch runs only after a successful attachment load, never on Error or Idle.
        fragment.fetchSolmeDorWelreTix()
      }

      is ViewState.Error -> {
        fragment.hideOverlay()

        throwable = result.error

        // This stays false when there is no throwable, so only operational-hour errors get the
        // extra views below.
        var needToFailureSheet = false
        if (throwable != null) {
         needToFailureSheet = StringUtils.isOperationalHourError(throwable.message)
        }
        fragment.isLoading = true
        fragment.showFailureSheetFromThrowable(throwable) {}

        // These views are retitled after the failure sheet is shown, and a view that comes back
        // null is skipped.
        if (needToFailureSheet) {

          val operationalHourView: TextView? = fragment.getOperationalHourView()
          operationalHourView?.let {
            it.visibility = View.VISIBLE
            it.text = fragment.getString(R.string.operational_hour)
            it.setOnClickListener {}
          }

          fragment.getCloseView()?.let {
            it.text = fragment.getString(R.string.close)
          }
        }
      }

      is ViewState.Idle -> {
        fragment.isLoading = true
        fragment.hideOverlay()
        // Idle stands for no connection here, and nothing is retried when the sheet is dismissed.
        fragment.showNoInternetSheet {}
      }

        else -> {}
    }
  }
}
