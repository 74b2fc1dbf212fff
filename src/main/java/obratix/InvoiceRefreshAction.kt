/*
 * Handles refreshing by asking the fragment to run requestInquiry again.
 */
package obratix

import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment

class InvoiceRefreshAction(
    private val fragment: ObraTixInvoiceFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.requestInquiry()
    }
}
