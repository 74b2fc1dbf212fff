package impl

import app.filter.Result
import app.tax.api.RenvaNiaApi
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.InvoiceDomainDao
import repository.InquiryRepository

/** Bill inquiries and invoices from the tax API, per area (kabupatenKotaId). */
class InquiryRepositoryImpl(private val api: RenvaNiaApi) : InquiryRepository {

    /** The bills of a number: typeId = inquiry type (PBB, non-PBB, BPHTB), status = area. */
    override suspend fun listInquiries(typeId: Int, status: Int, keyword: String): Result<List<InquiryDomainDao>> =
        taxCall({ api.getInquiries(taxUrl("kabupaten-kota/$status/tagihan/$typeId/$keyword"), taxHeaders()) }) { it.data }

    /** One bill: typeId = area, id = tax code, phoneNumber = bill number. */
    override suspend fun getInquiry(typeId: Int, id: String, phoneNumber: String): Result<InquiryDomainDao> =
        taxCall({ api.getInquiry(taxUrl("kabupaten-kota/$typeId/inquiry/$id/$phoneNumber"), taxHeaders()) }) { it.data }

    /** Creates the invoice of a bill for a month. */
    override suspend fun saveInvoice(typeId: Int, data: InquiryDomainDao, status: Int): Result<InvoiceDomainDao> =
        taxCall({
            api.createInvoice(taxUrl("kabupaten-kota/$typeId/invoice"), taxHeaders(), jsonBody("nomorTagihan" to data.nomorTagihan, "bulan" to status))
        }) { it.data }
}
