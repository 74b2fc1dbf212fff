/*
 * Second back callback, which also calls loadInquiryForReport on its fragment when invoked.
 */
package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

class SolmeDorBackActionSecond(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadInquiryForReport()
    }
}
