package app.renvania

import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaFragment

/**
 * Retry action for the inquiries state.
 */
class RefreshInquiryAction(private val fragment: RenvaNiaFragment) : () -> Unit {
  /**
   * A retry repeats the whole validate-then-search step, not just the last request.
   */
  override fun invoke() {
    fragment.validateAndSearch()
  }
}
