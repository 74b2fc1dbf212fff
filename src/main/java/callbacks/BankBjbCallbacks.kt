/*
 * Function, runnable and span objects that the BJB and Kaltimtara QRIS screens give to sheets,
 * timers and text. Each one only calls back into its fragment. The BJB objects call loadTaxPayment
 * or observeInvoice, and the Kaltimtara objects call requestPayment or observeInvoice.
 */
package callbacks

import android.text.style.ClickableSpan
import android.view.View
import com.valdevel.feature_tax_object.ui.payment.qris.bankKaltimtara.BankKaltimtaraInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.bjb.BankBJBInvoiceFragment

// The QRIS screens' retries (BJB, Kaltimtara): the bill's inquiry again, or its QRIS invoice again.

class RetryInquiry(private val fragment: BankBJBInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadTaxPayment()
}

class RetryOnFailure(private val fragment: BankKaltimtaraInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.requestPayment()
}

/**
 * The private constructor stores the chosen action. Each public constructor picks the call for its
 * fragment type, so one class serves both screens.
 */
class RetryNoInternet private constructor(private val action: () -> Unit) : () -> Unit {
    constructor(fragment: BankBJBInvoiceFragment) : this({ fragment.loadTaxPayment() })
    constructor(fragment: BankKaltimtaraInvoiceFragment) : this({ fragment.requestPayment() })

    override fun invoke() = action()
}

class RetryInvoice private constructor(private val action: () -> Unit) : () -> Unit {
    constructor(fragment: BankBJBInvoiceFragment) : this({ fragment.observeInvoice() })
    constructor(fragment: BankKaltimtaraInvoiceFragment) : this({ fragment.observeInvoice() })

    override fun invoke() = action()
}

/**
 * Does the same as RetryInvoice: it observes the invoice again.
 */
class RetryConnection private constructor(private val action: () -> Unit) : () -> Unit {
    constructor(fragment: BankBJBInvoiceFragment) : this({ fragment.observeInvoice() })
    constructor(fragment: BankKaltimtaraInvoiceFragment) : this({ fragment.observeInvoice() })

    override fun invoke() = action()
}

/** The minute's refresh of the QR code: inquiry, then a new invoice. */
class RefreshRunnable(private val fragment: BankBJBInvoiceFragment, private val attempt: Int) : Runnable {
    /**
     * The runnable can run after the fragment has been removed. In that case isAdded skips the
     * reload rather than calling into a detached fragment.
     */
    override fun run() {
        if (fragment.isAdded) fragment.loadTaxPayment()
    }
}

class QrRefreshTask(private val fragment: BankKaltimtaraInvoiceFragment, private val attempt: Int) : Runnable {
    override fun run() {
        if (fragment.isAdded) fragment.requestPayment()
    }
}

/** "Already paid" link: the status is asked again at once. */
class AlreadyPaidSpan(private val fragment: BankBJBInvoiceFragment) : ClickableSpan() {
    /**
     * Every click calls loadTaxPayment again, with no guard against repeated taps.
     */
    override fun onClick(widget: View) = fragment.loadTaxPayment()
}

class PaidClickableSpan(private val fragment: BankKaltimtaraInvoiceFragment) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.requestPayment()
}
