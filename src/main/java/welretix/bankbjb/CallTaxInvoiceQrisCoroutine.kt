/*
 * Requests a QRIS tax invoice for the bank view model and posts the result to its QRIS invoice
 * state. It starts loading, waits briefly and turns the stored selected area into a local
 * government object. If that fails, it posts a default error and never calls the repository.
 * Otherwise the repository's success, failure or lost connection decides what is posted. The
 * wrapper class runs this as a suspend action and does nothing when the inquiry is null.
 */
package welretix.bankbjb

import app.state.startLoading
import app.state.stopLoading

import android.text.TextUtils

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.va.bankBjb.BankBJBViewModel

import messages.ErrorMessages

import app.dispatch.PreferenceStore

import kotlinx.coroutines.delay

internal suspend fun BankBJBViewModel.callTaxInvoiceQris(data: InquiryDomainDao) {
    _invoiceQrisState.startLoading()
    delay(100)
    // The stored area is read back as a LocalGovtDomainDao; without it no invoice is requested
    val kabupatenSelected = PreferenceStore.getString("SELECTED_AREA")
    var currentLocalDomainDao : LocalGovtDomainDao? = null
    // A null or empty stored area skips the lookup, which leaves the object null and leads to the
    // default error.
    if (!TextUtils.isEmpty(kabupatenSelected)) {
        try {
            currentLocalDomainDao =
                ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, kabupatenSelected!!)
        } catch (e: Exception) {
            // A failed lookup is only printed and counts the same as a missing area.
            e.printStackTrace()
        }
    }
    if (currentLocalDomainDao == null) {
        _invoiceQrisState.postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
        return
    }
    currentLocalDomainDao.kabupatenKotaId
    val request = bankBjbRepository.getInvoiceQris()
    when (request) {
        is Success -> _invoiceQrisState.postValue(SuccessResult(request.data))
        is Failure -> _invoiceQrisState.postValue(ErrorResult(request.httpError.throwable))
        is NoConnection -> _invoiceQrisState.stopLoading()
    }
}

/** The use case the screen runs: callTaxInvoiceQris of [inquiry] (the continuation is always null). */
class CallTaxInvoiceQrisCoroutine(
    private val viewModel: BankBJBViewModel,
    private val inquiry: InquiryDomainDao?,
    continuation: kotlin.coroutines.Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A null inquiry returns at once, so the QRIS state never enters loading.
        viewModel.callTaxInvoiceQris(inquiry ?: return)
    }
}
