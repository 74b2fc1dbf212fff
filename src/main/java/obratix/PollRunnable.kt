package obratix

import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment

/** The "already paid" resend: loads the invoice's status again (attempt as given). */
class PollRunnable(private val fragment: ObraTixInvoiceFragment, private val attempt: Int) : Runnable {
    override fun run() {
        if (fragment.isAdded) fragment.loadInvoice()
    }
}
