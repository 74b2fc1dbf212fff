package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Same as SolmeDorBackAction, calling loadInquiryForReport on the fragment.
 */
class SolmeDorBackActionAlt(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadInquiryForReport()
    }
}
