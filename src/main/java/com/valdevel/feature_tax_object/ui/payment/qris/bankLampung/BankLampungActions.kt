/*
 * Small callbacks for the Lampung QRIS invoice screen. Four of them ask for the bill's inquiry
 * again through requestInvoiceData, and two load the QRIS invoice again through
 * loadBankLampungData. One suspend action performs that invoice request and publishes its states
 * into the view model's qrisResult.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankLampung

import android.text.style.ClickableSpan
import android.view.View
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import kotlin.coroutines.Continuation

/** Lampung QRIS screen: the bill's inquiry again (the minute's refresh, a retry, "already paid"). */
class InvoiceExpiryRunnable(private val fragment: BankLampungInvoiceFragment, private val attempt: Int) : Runnable {
    /**
     * The runnable may fire after the fragment has left its activity; the isAdded check turns such
     * a late run into nothing.
     */
    override fun run() {
        if (fragment.isAdded) fragment.requestInvoiceData()
    }
}

class RetryAction(private val fragment: BankLampungInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.requestInvoiceData()
}

class InquiryRetryCallback(private val fragment: BankLampungInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.requestInvoiceData()
}

/**
 * Lets a tapped span in a text, such as an already-paid notice, trigger the inquiry again.
 */
class PaidNoticeClickableSpan(private val fragment: BankLampungInvoiceFragment) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.requestInvoiceData()
}

/** Lampung QRIS screen: the QRIS invoice again. */
class ConnectionErrorCallback(private val fragment: BankLampungInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadBankLampungData()
}

class InvoiceRetryCallback(private val fragment: BankLampungInvoiceFragment) : () -> Unit {
    override fun invoke() = fragment.loadBankLampungData()
}

/** Asks bank Lampung for the QRIS invoice of [inquiry] into the view model's state (continuation always null). */
class LoadBankLampungDataAction(
    private val viewModel: BankLampungViewModel,
    private val inquiry: InquiryDomainDao?,
    continuation: Continuation<*>?
) : suspend () -> Unit {
    /**
     * Posts loading first, then the outcome: Success carries its data, Failure carries its HTTP
     * error's throwable, and any other result becomes IdleResult.
     */
    override suspend fun invoke() {
        viewModel.qrisResult.postValue(LoadingResult())
        viewModel.qrisResult.postValue(
            when (val result = viewModel.repository.getInvoiceQris(inquiry)) {
                is Success -> SuccessResult(result.data)
                is Failure -> ErrorResult(result.httpError.throwable)
                else -> IdleResult()
            }
        )
    }
}
