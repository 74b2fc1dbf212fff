/*
 * Declares suspend calls to list, fetch and save inquiries, each answer wrapped in Result;
 * saveInvoice takes an inquiry and a status and answers with an invoice.
 */
package repository

import app.filter.Result
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.InvoiceDomainDao

interface InquiryRepository {
    suspend fun listInquiries(typeId: Int, status: Int, keyword: String): Result<List<InquiryDomainDao>>
    suspend fun getInquiry(typeId: Int, id: String, phoneNumber: String): Result<InquiryDomainDao>
    suspend fun saveInvoice(typeId: Int, data: InquiryDomainDao, status: Int): Result<InvoiceDomainDao>
}
