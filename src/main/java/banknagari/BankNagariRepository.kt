package banknagari

import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_banknagari.data.InvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao

/** Bank Nagari's QRIS invoice of a bill, as the screen's state. */
interface BankNagariRepository {
    suspend fun requestInvoice(inquiry: InquiryDomainDao?): ViewState<InvoiceQrisDomainDao>
}
