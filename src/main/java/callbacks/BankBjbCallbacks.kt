package callbacks

import android.text.style.ClickableSpan
import android.view.View
import com.valdevel.feature_tax_object.ui.payment.qris.bjb.BankBJBInvoiceFragment

/** BJB QRIS screen: the bill's inquiry again after a failure or no connection. */
class RetryInquiry(private val fragment: BankBJBInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadTaxPayment()
}

class RetryNoInternet(private val fragment: BankBJBInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadTaxPayment()
}

/** BJB QRIS screen: the QRIS invoice again after a failure or no connection. */
class RetryInvoice(private val fragment: BankBJBInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.observeInvoice()
}

class RetryConnection(private val fragment: BankBJBInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.observeInvoice()
}

/** The minute's refresh of the QR code: inquiry, then a new invoice. */
class RefreshRunnable(private val fragment: BankBJBInvoiceFragment, private val attempt: Int) : Runnable {
    override fun run() {
        if (fragment.isAdded) fragment.loadTaxPayment()
    }
}

/** "Already paid" link: the status is asked again at once. */
class AlreadyPaidSpan(private val fragment: BankBJBInvoiceFragment) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.loadTaxPayment()
}
