package repository

import app.filter.Result
import app.ui.callbacks.ResultState
import com.valdevel.domain_bankkaltimtara.data.BankKaltimtaraInvoiceQrisDomainDao
import com.valdevel.domain_bankriaukepri.data.BankRiaukepriInvoiceQrisDomainDao
import com.valdevel.domain_banksulselbar.data.BankSulselbarInvoiceQrisDomainDao
import com.valdevel.domain_obratix.data.ObraTixInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao

/** Bank Kaltimtara's QRIS invoice of a bill, as the screen's state. */
interface Repository {
    suspend fun getInvoiceQris(inquiry: InquiryDomainDao?): ResultState<BankKaltimtaraInvoiceQrisDomainDao>
}

/** Bank Riau Kepri's QRIS invoice of a bill. */
interface BankRiaukepriDao {
    suspend fun getInvoice(inquiry: InquiryDomainDao?): Result<BankRiaukepriInvoiceQrisDomainDao>
}

/** Bank Sulselbar's QRIS invoice of a bill. */
interface BankSulselbarRepository {
    suspend fun getInvoiceQris(inquiry: InquiryDomainDao?): Result<BankSulselbarInvoiceQrisDomainDao>
}

/** ObraTix's QRIS invoice: of a given bill as the screen's state, or of the bill last handed on. */
interface ObraTixInvoiceRepository {
    suspend fun getTaxInvoice(inquiry: InquiryDomainDao?): ResultState<ObraTixInvoiceQrisDomainDao>
    suspend fun getInvoiceQris(): Result<ObraTixInvoiceQrisDomainDao>
}
