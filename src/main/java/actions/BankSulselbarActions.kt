/*
 * Wraps calls on the Sulselbar QRIS invoice fragment and its view model as objects that callers
 * can hold: function values for retry buttons, a Runnable for delayed refreshes and a
 * ClickableSpan for tapped text. The inquiry wrappers call loadInquiry and the invoice wrappers
 * call requestInquiry. RequestInquiryBlock is the suspend body that fetches the invoice and
 * publishes Loading, then one result state, on invoiceState.
 */
package actions

import android.text.style.ClickableSpan
import android.view.View
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar.BankSulselbarInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar.BankSulselbarViewModel
import kotlin.coroutines.Continuation

/** Sulselbar QRIS screen: the bill's inquiry again (after a failure, no connection, the minute's refresh, "already paid"). */
class RetryInquiry(private val fragment: BankSulselbarInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadInquiry()
}

/**
 * Does the same as RetryInquiry: it reloads the inquiry.
 */
class NoInternetRetry(private val fragment: BankSulselbarInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadInquiry()
}

class RefreshRunnable(private val fragment: BankSulselbarInvoiceFragment, private val attempt: Int) : Runnable {
    override fun run() {
        // A delayed run can fire after the fragment has left its activity; when isAdded is false,
        // the reload is skipped.
        if (fragment.isAdded) fragment.loadInquiry()
    }
}

class InvoiceLinkSpan(private val fragment: BankSulselbarInvoiceFragment) : ClickableSpan() {
    /**
     * A tap on the span's text reloads the inquiry.
     */
    override fun onClick(widget: View) = fragment.loadInquiry()
}

/** Sulselbar QRIS screen: the QRIS invoice again. */
class RetryInvoice(private val fragment: BankSulselbarInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.requestInquiry()
}

class ConnectionRetry(private val fragment: BankSulselbarInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.requestInquiry()
}

/** Asks the bank for the QRIS invoice of [inquiry] into the view model's state (continuation always null). */
class RequestInquiryBlock(
    private val viewModel: BankSulselbarViewModel,
    private val inquiry: InquiryDomainDao?,
    continuation: Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // postValue may be called off the main thread. Loading is posted first so observers can
        // show progress. LiveData keeps only the latest pending value, so a result posted before
        // dispatch replaces Loading.
        viewModel.invoiceState.postValue(LoadingResult())
        // Success carries its data into SuccessResult and Failure carries its HTTP error's
        // throwable into ErrorResult. Any other Result, such as NoConnection, resets the state to
        // IdleResult.
        viewModel.invoiceState.postValue(
            when (val result = viewModel.repository.getInvoiceQris(inquiry)) {
                is Success -> SuccessResult(result.data)
                is Failure -> ErrorResult(result.httpError.throwable)
                else -> IdleResult()
            }
        )
    }
}
