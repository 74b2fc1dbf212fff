package banklampung

import app.filter.Result
import com.valdevel.domain_banklampung.data.BankLampungInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao

/** Bank Lampung's QRIS invoice of a bill. */
interface BankLampungRepository {
    suspend fun getInvoiceQris(inquiry: InquiryDomainDao?): Result<BankLampungInvoiceQrisDomainDao>
}
