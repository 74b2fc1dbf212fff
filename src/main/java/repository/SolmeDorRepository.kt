package repository

import app.filter.Result
import com.valdevel.domain_tax_smartgov.data.CheckVerifSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.DraftWelneVanDomainDao
import com.valdevel.domain_tax_smartgov.data.DraftReportSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisKeputusanDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisPelayananDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.SolmeDorTaxStimulusCalculationDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.domain_tax_smartgov.data.UserPelaporanSolmeDorDomainDao
import java.math.BigDecimal

/**
 * typeId is not one type across this interface: Int in most calls, Long in getDraftReport, and
 * String in fetchSerialNumber, deleteDraftReport and getUserReport. Callers convert to match.
 */
interface SolmeDorRepository {
    suspend fun listTaxAttachments(typeId: Int, taxType: Int, filter: String): Result<List<TaxAttachmentDomainDao>>
    suspend fun listWelreTixAttachments(typeId: Int): Result<List<TaxAttachmentDomainDao>>
    suspend fun listAttachments(typeId: Int): Result<List<TaxAttachmentDomainDao>>
    suspend fun deleteAttachment(id: Int, attachmentId: Int, filePath: String, type: String): Result<String>
    suspend fun getDranoZo(typeId: Int): Result<DranoZoDomainDao>
    suspend fun getDraftReport(typeId: Long): Result<DraftReportSolmeDorDomainDao>
    suspend fun fetchSerialNumber(typeId: String): Result<String>

    /**
     * These lookups are keyed by typeDoc rather than typeId.
     */
    suspend fun listDecisionTypes(typeDoc: Int, typeId: Int, q: String): Result<List<JenisKeputusanDomainDao>>
    suspend fun listServiceTypes(typeDoc: Int, typeId: Int): Result<List<JenisPelayananDomainDao>>
    suspend fun getReferenceCode(typeDoc: Int, term: String, type: String): Result<String>
    suspend fun getDocumentUrl(typeDoc: Int, code: String, term: String): Result<String>

    suspend fun getUserReportById(typeId: Int): Result<UserPelaporanSolmeDorDomainDao>
    /**
     * BigDecimal keeps exact decimal values, with no binary floating-point rounding.
     */
    suspend fun calculateTaxStimulus(typeDoc: Int, code: String, taxType: Int, deadline: Int, newScheduledAt: BigDecimal, externalData: BigDecimal): Result<SolmeDorTaxStimulusCalculationDomainDao>

    /**
     * status is nullable, so null is accepted. Unlike create, update takes no attachment list and
     * returns DranoZoDomainDao.
     */
    suspend fun updateDranoZo(uuid: Long, typeDoc: Int, reason: Int, type: String, code: Int, nopNo: Int, interval: BigDecimal, newScheduledAt: BigDecimal, status: Int?): Result<DranoZoDomainDao>

    suspend fun hasPendingReport(typeDoc: Int): Result<Boolean>
    suspend fun checkVerification(serialNo: String): Result<CheckVerifSolmeDorDomainDao>

    /**
     * Attachments must be passed as an ArrayList, not any List.
     */
    suspend fun createDranoZo(
        uuid: Long, typeDoc: Int, reason: Int, type: String, code: Int, nopNo: Int,
        interval: BigDecimal, newScheduledAt: BigDecimal, status: Int?, attachSourceType: ArrayList<TaxAttachmentDomainDao>
    ): Result<UserPelaporanSolmeDorDomainDao>

    /**
     * Names and types disagree here: nopNo is a String, interval a WelreTixDomainDao, status a
     * BigDecimal. Go by the type.
     */
    suspend fun updateWelreTixReport(
        uuid: Long, typeDoc: Int, typeId: Int, value: String, amount: Int, nopNo: String,
        interval: WelreTixDomainDao, newScheduledAt: BigDecimal, status: BigDecimal, attachSourceType: ArrayList<TaxAttachmentDomainDao>
    ): Result<DranoZoDomainDao>

    /** Keeps a self-report's draft on the device under its id (a new one when the id is 0); the answer is the id. */
    suspend fun saveDraftData(
        draftId: Long, kabupatenKotaId: Int, identity: String?, serviceId: Int, identitasObjekPajak: String?,
        welreTix: WelreTixDomainDao?, omset: BigDecimal?, serviceCharge: BigDecimal?, attachments: ArrayList<TaxAttachmentDomainDao>
    ): Result<Long>

    suspend fun deleteDraftReport(typeId: String): Result<String>
    suspend fun updatePbbRequest(typeId: Int, id: Long, data: PbbRequestServiceDomainDao): Result<String>
    suspend fun getPbbRequestService(typeDoc: Int, typeId: Int): Result<PbbRequestServiceDomainDao>
    suspend fun getDraftWelneVan(typeId: Long): Result<DraftWelneVanDomainDao>
    suspend fun getUserReport(typeId: String, amount: String): Result<UserPelaporanSolmeDorDomainDao>
    suspend fun cancelRequest(typeDoc: Int, message: String): Result<List<DranoZoDomainDao>>

    /**
     * nopNo is a String here but an Int in createDranoZo.
     */
    suspend fun submitPbbRequest(uuid: Long, typeDoc: Int, reason: Int, type: String, code: Int, nopNo: String, data: PbbRequestServiceDomainDao): Result<Boolean>

    suspend fun getWelreTix(uuid: Int, reason: String): Result<WelreTixDomainDao>
    suspend fun deleteAdmin(adminId: Int): Result<Boolean>

    /** Asks the user's access to report for (manage) a tax object; the answer holds the request id. */
    suspend fun sendData(kabupatenKotaId: Int, identitasObjekPajak: String): Result<UserPelaporanSolmeDorDomainDao>

    /** Uploads one document of a request; the answer is the file's name on the server. */
    suspend fun uploadAttachment(nbId: Int, kodeJenisLampiran: String?, filePath: String?): Result<String>
}
