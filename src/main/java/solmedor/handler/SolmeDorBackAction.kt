/*
 * Back callback that reloads the report inquiry by calling loadInquiryForReport on its fragment.
 */
package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

class SolmeDorBackAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadInquiryForReport()
    }
}
