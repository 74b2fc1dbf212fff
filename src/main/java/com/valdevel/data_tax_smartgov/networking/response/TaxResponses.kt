/*
 * Wraps the tax API's response bodies: each class pairs one payload with the server's message. The
 * payload is a single record, a list or a plain string, and both values are nullable, so callers
 * check data for null before using it.
 */
package com.valdevel.data_tax_smartgov.networking.response

import com.valdevel.domain_tax_smartgov.data.CheckVerifSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.InvoiceDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisKeputusanDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisPelayananDomainDao
import com.valdevel.domain_tax_smartgov.data.SolmeDorTaxStimulusCalculationDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.UserPelaporanSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao

// The tax API's bodies: {"data": ..., "message": ...}.
class TaxObjectsResponse(val data: List<WelreTixDomainDao>?, val message: String?)
class PADDetailResponse(val data: WelreTixDomainDao?, val message: String?)
class CheckVerifSolmeDorResponse(val data: CheckVerifSolmeDorDomainDao?, val message: String?)
class DranoZoResponse(val data: DranoZoDomainDao?, val message: String?)
/**
 * This is the list form of DranoZoResponse above, and the two are parsed from differently shaped
 * data.
 */
class ListDranoZoResponse(val data: List<DranoZoDomainDao>?, val message: String?)
class UserPelaporanSolmeDorResponse(val data: UserPelaporanSolmeDorDomainDao?, val message: String?)
class TaxAttachmentResponse(val data: List<TaxAttachmentDomainDao>?, val message: String?)
/**
 * Here data is a plain string and not a record, so no domain class is involved.
 */
class PbjtFileResultResponse(val data: String?, val message: String?)
class SolmeDorTaxStimulusCalculationResponse(val data: SolmeDorTaxStimulusCalculationDomainDao?, val message: String?)
class JenisPelayananResponse(val data: List<JenisPelayananDomainDao>?, val message: String?)
class JenisKeputusanResponse(val data: List<JenisKeputusanDomainDao>?, val message: String?)
class InquiriesResponse(val data: List<InquiryDomainDao>?, val message: String?)
class InquiryResponse(val data: InquiryDomainDao?, val message: String?)
class InvoiceResponse(val data: InvoiceDomainDao?, val message: String?)
/**
 * Here too data is a plain string that the caller reads as is.
 */
class CheckPaymentMethodResponse(val data: String?, val message: String?)
/**
 * The type is written fully qualified because it is not among the imports.
 */
class PbbRequestServiceResponse(val data: com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao?, val message: String?)
