package app.renvania

import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaFragment

/**
 * Retry action for the tax object state.
 */
class ReloadInquiryAction(private val fragment: RenvaNiaFragment) : () -> Unit {
  /**
   * A retry repeats the autocomplete setup that WelreTixStateHandler starts on success.
   */
  override fun invoke() {
    fragment.initAutoComplete()
  }
}
