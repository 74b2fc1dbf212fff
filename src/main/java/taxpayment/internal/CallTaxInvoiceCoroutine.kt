/*
 * Saves an invoice for the given inquiry through inquiryUseCase and reports it on
 * model.invoiceState. Loading is posted first, then the invoice on success or the HTTP error's
 * throwable on failure.
 */
package taxpayment.internal

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.InvoiceDomainDao
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import coroutine.CoroutineUtils
import loading.LoadingStarter
import loading.LoadingStopper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

suspend fun callTaxInvoiceCoroutine(
    model: TaxPaymentViewModel,
    kabupatenKotaId: Int,
    inquiry: InquiryDomainDao,
    paymentMonth: Int
) {
    LoadingStarter.start(model.invoiceState)
    CoroutineUtils.delay(100L)

    // Runs only after the loading state and the pause.
    val result = model.inquiryUseCase.saveInvoice(
        kabupatenKotaId,
        inquiry,
        paymentMonth
    )

    if (result is Success<*>) {
        model.invoiceState.postValue(SuccessResult(
            (result as Success<InvoiceDomainDao>).data
        ))
    }

    if (result is Failure) {
        val httpError = (result as Failure).httpError
        model.invoiceState.postValue(ErrorResult(httpError.throwable))
    }

    if (result is NoConnection) {
        // Without a connection no result or error is posted; only the loading indicator is
        // stopped.
        LoadingStopper.stop(model.invoiceState)
    }
}
