/*
 * Fetches the QRIS invoice for the ObraTix payment screen and publishes it on invoiceState, after
 * starting its loading state. Before the request, it checks that a selected area can be parsed
 * from preferences; without one, an error with the default message is posted and the request is
 * skipped. A success posts the invoice, a failure posts the HTTP error's throwable, and no
 * connection only stops loading.
 */
package obratix

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_domain.HttpError
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_obratix.data.ObraTixInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixViewModel
import coroutine.CoroutineUtils
import livedata.LoadingStarter
import livedata.LoadingStopper
import messages.ErrorMessages

suspend fun ObraTixViewModel.callTaxInvoice(dao: InquiryDomainDao) {
    LoadingStarter.start(invoiceState)
    CoroutineUtils.delay(100L)

    // the selected area is kept as a serialized LocalGovtDomainDao
    val selectedArea: String? = PreferenceStore.getString("SELECTED_AREA")
    var localDao: LocalGovtDomainDao? = null
    // Blank preferences skip parsing, and a conversion exception is only logged; either way
    // localDao stays null for the check below.
    if (!TextUtils.isEmpty(selectedArea)) {
        try {
            localDao = ValdevelApp.jsonConverter.convert(
                LocalGovtDomainDao::class.java,
                selectedArea
            ) as LocalGovtDomainDao?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Posting the error replaces the loading state, and the return keeps the invoice request from
    // running.
    if (localDao == null) {
        invoiceState.postValue(
            ErrorResult(
                Throwable(
                    ErrorMessages.defaultMessage()
                )
            )
        )
        return
    }

    val kabupatenKotaId: Int = localDao.kabupatenKotaId

    val taxInvoice = obraTixRepository.getInvoiceQris()
    if (taxInvoice is Success<*>) {
        invoiceState.postValue(
            SuccessResult(
                taxInvoice.data as ObraTixInvoiceQrisDomainDao
            )
        )
    }
    if (taxInvoice is Failure) {
        val errorData: HttpError? = taxInvoice.httpError
        invoiceState.postValue(
            ErrorResult(
                errorData!!.throwable
            )
        )
    }
    if (taxInvoice is NoConnection) {
        LoadingStopper.stop(invoiceState)
    }
}
