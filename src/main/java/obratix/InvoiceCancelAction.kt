/*
 * Handles cancelling by reloading the invoice through the fragment's loadInvoice.
 */
package obratix

import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment

class InvoiceCancelAction(
    private val fragment: ObraTixInvoiceFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.loadInvoice()
    }
}
