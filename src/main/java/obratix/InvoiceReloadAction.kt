/*
 * Handles reloading by running the fragment's requestInquiry, the same as the refresh action.
 */
package obratix

import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment

class InvoiceReloadAction(
    private val fragment: ObraTixInvoiceFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.requestInquiry()
    }
}
