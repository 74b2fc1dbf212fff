/*
 * Handles dismissing by reloading the invoice through the fragment's loadInvoice, the same as the
 * cancel action.
 */
package obratix

import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment

class InvoiceDismissAction(
    private val fragment: ObraTixInvoiceFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.loadInvoice()
    }
}
