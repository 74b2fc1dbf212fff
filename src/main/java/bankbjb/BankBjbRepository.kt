package bankbjb

import app.filter.Result
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceDomainDao
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceQrisDomainDao

/** Bank BJB's invoices of the bill last handed to the payment screen: virtual account and QRIS. */
interface BankBjbRepository {
    suspend fun getInvoice(): Result<BankBJBInvoiceDomainDao>
    suspend fun getInvoiceQris(): Result<BankBJBInvoiceQrisDomainDao>
}
