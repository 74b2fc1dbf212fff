/*
 * Turns each repository call into one tax-API request whose path is built from an area prefix,
 * wraps it in taxCall, and keeps from the reply only what the trailing lambda picks, usually its
 * data field. getDocumentUrl only builds a URL, and updatePbbRequest only writes to
 * PreferenceStore, which getDraftWelneVan later reads back under the same PBB_DRAFT_ key. Non-PBB
 * report drafts are serialized with the shared Gson into the draft's data field and parsed back on
 * load.
 */
package impl

import app.dispatch.PreferenceStore
import app.domain.draft.DomainDataSource
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import app.network.service.GarrodorService
import app.tax.api.DranoZoApi
import com.google.gson.Gson
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.getSmartgovUrl
import com.valdevel.component_base_domain.HttpError
import com.valdevel.domain_tax_smartgov.data.CheckVerifSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.DraftReportSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.DraftWelneVanDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisKeputusanDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisPelayananDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import com.valdevel.domain_tax_smartgov.data.SolmeDorTaxStimulusCalculationDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.UserPelaporanSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import repository.SolmeDorRepository
import java.io.File
import java.math.BigDecimal

/**
 * Non-PBB reporting (SPTPD), verification requests, admins and PBB service requests through the
 * tax API. typeId/typeDoc is the kabupatenKotaId wherever a request is per area. A report's draft
 * is one of the user's drafts on the ticket API (drafts/save, drafts/{id}, drafts/delete), its
 * content as JSON in the draft's data; PBB drafts are kept on the device (PreferenceStore).
 */
class NonPbbRepositoryImpl(
    private val api: DranoZoApi, private val drafts: GarrodorService, private val domain: DomainDataSource,
) : SolmeDorRepository {
    /**
     * A single Gson writes the draft JSON that saveDraftData sends and reads what getDraftReport
     * and draft get back, so field names must stay stable between saves and loads.
     */
    private val gson = Gson()
    /**
     * With id 12 this yields kabupaten-kota/12/, trailing slash included, so callers append the
     * rest without a separator.
     */
    private fun area(id: Int) = "kabupaten-kota/$id/"

    override suspend fun listTaxAttachments(typeId: Int, taxType: Int, filter: String): Result<List<TaxAttachmentDomainDao>> =
        taxCall({ api.getTaxAttachments(taxUrl(area(typeId) + "jenis-pajak/$taxType/lampiran"), taxHeaders(), filter, 1, 100) }) { it.data }

    /**
     * Same request shape as listAttachments, but on the user-pelaporan configuration path instead
     * of the pelaporan one.
     */
    override suspend fun listWelreTixAttachments(typeId: Int): Result<List<TaxAttachmentDomainDao>> =
        taxCall({ api.getTaxAttachmentList(taxUrl(area(typeId) + "user-pelaporan-non-pbb/configurations"), taxHeaders()) }) { it.data }

    override suspend fun listAttachments(typeId: Int): Result<List<TaxAttachmentDomainDao>> =
        taxCall({ api.getTaxAttachmentList(taxUrl(area(typeId) + "pelaporan-non-pbb/configurations"), taxHeaders()) }) { it.data }

    /**
     * On success the result is the caller's own filePath, not anything from the reply, so the
     * caller can match it to its local file.
     */
    override suspend fun deleteAttachment(id: Int, attachmentId: Int, filePath: String, type: String): Result<String> =
        taxCall({ api.deleteRequest(taxUrl("pelaporan-non-pbb/$id/lampiran/$attachmentId"), taxHeaders()) }) { filePath }

    override suspend fun getDranoZo(typeId: Int): Result<DranoZoDomainDao> =
        taxCall({ api.getDranoZo(taxUrl("pelaporan-non-pbb/$typeId"), taxHeaders(), "ticketService", "ticketScenario") }) { it.data }

    /**
     * Parses the draft's data string into a DraftReportSolmeDorDomainDao and stamps it with the
     * requested id, since saveDraftData wrote that JSON without an id; any missing link in
     * reply.data, draftDomainDao or data makes the lambda yield null.
     */
    override suspend fun getDraftReport(typeId: Long): Result<DraftReportSolmeDorDomainDao> =
        taxCall({ drafts.getDraft(getSmartgovUrl() + "drafts/$typeId", g0_2.A(PreferenceStore.getString("USER_TOKEN"))) }) { reply ->
            reply.data?.draftDomainDao?.data?.let { gson.fromJson(it, DraftReportSolmeDorDomainDao::class.java) }
                ?.also { it.draftDomainDao?.id = typeId }
        }

    /** Uploads the file at the given path; the result is its name on the server. */
    override suspend fun fetchSerialNumber(typeId: String): Result<String> = taxCall({
        // typeId is a local file path here; a missing file only fails when the body is written
        // during the request.
        val file = File(typeId)
        api.uploadFile(taxUrl("files"), taxHeaders(), MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("application/octet-stream".toMediaType())))
    }) { it.data }

    /**
     * The 10/ segment comes before the area here, unlike the non-PBB paths; an empty q sends just
     * kode_jenis_pelayanan: as the filter.
     */
    override suspend fun listDecisionTypes(typeDoc: Int, typeId: Int, q: String): Result<List<JenisKeputusanDomainDao>> =
        taxCall({ api.getDecisionTypes(taxUrl("10/" + area(typeDoc) + "jenis-keputusan"), taxHeaders(), 100, "kode_jenis_pelayanan:$q") }) { it.data }

    /**
     * typeDoc picks the area and typeId the tax type: typeDoc 5 with typeId 3 gives
     * 10/kabupaten-kota/5/jenis-pelayanan filtered by kode_jenis_pajak:3.
     */
    override suspend fun listServiceTypes(typeDoc: Int, typeId: Int): Result<List<JenisPelayananDomainDao>> =
        taxCall({ api.getServiceTypes(taxUrl("10/" + area(typeDoc) + "jenis-pelayanan"), taxHeaders(), 100, "kode_jenis_pajak:$typeId") }) { it.data }

    override suspend fun getReferenceCode(typeDoc: Int, term: String, type: String): Result<String> = taxCall({
        // term is a file path whose name becomes the upload's file name; type fills the last path
        // segment.
        val part = MultipartBody.Part.createFormData("file", File(term).name, File(term).asRequestBody("application/octet-stream".toMediaType()))
        api.uploadPbjtFile(taxUrl(area(typeDoc) + "pelaporan-non-pbb/files/$type"), taxHeaders(), part)
    }) { it.data }

    /**
     * No request is made, so this always succeeds; whether the document exists is only known when
     * the caller fetches the URL.
     */
    override suspend fun getDocumentUrl(typeDoc: Int, code: String, term: String): Result<String> =
        Success(taxUrl("10/" + area(typeDoc) + "permohonan-pelayanan/configurations/kode-jenis-lampiran/$code/$term"))

    override suspend fun getUserReportById(typeId: Int): Result<UserPelaporanSolmeDorDomainDao> =
        taxCall({ api.getUserReport(taxUrl("objek-pajak/$typeId/user-pelaporan"), taxHeaders(), "pengelolas") }) { it.data }

    override suspend fun calculateTaxStimulus(
        typeDoc: Int, code: String, taxType: Int, deadline: Int, newScheduledAt: BigDecimal, externalData: BigDecimal,
    ): Result<SolmeDorTaxStimulusCalculationDomainDao> = taxCall({
        // Parameters map onto the body by position, not by name: taxType is tahun, deadline is
        // bulan, newScheduledAt is omzet, and externalData is serviceCharge.
        api.calculateTaxStimulus(
            taxUrl(area(typeDoc) + "pelaporan-non-pbb/kalkulasi"), taxHeaders(),
            jsonBody("identitasObjekPajak" to code, "tahun" to taxType, "bulan" to deadline, "omzet" to newScheduledAt, "serviceCharge" to externalData),
        )
    }) { it.data }

    override suspend fun updateDranoZo(
        uuid: Long, typeDoc: Int, reason: Int, type: String, code: Int, nopNo: Int, interval: BigDecimal, newScheduledAt: BigDecimal, status: Int?,
    ): Result<DranoZoDomainDao> = taxCall({
        // Same positional mapping: reason is kategoriId, type is formUrl, code is tahun, nopNo is
        // bulan, interval is omzet, newScheduledAt is serviceCharge, and the nullable status is
        // objekPajakId.
        api.updateDranoZo(
            taxUrl(area(typeDoc) + "pelaporan-non-pbb/$uuid"), taxHeaders(),
            jsonBody("kategoriId" to reason, "formUrl" to type, "tahun" to code, "bulan" to nopNo, "omzet" to interval, "serviceCharge" to newScheduledAt, "objekPajakId" to status),
        )
    }) { it.data }

    /**
     * True whenever the reply's data list has an entry; null and empty both give false.
     */
    override suspend fun hasPendingReport(typeDoc: Int): Result<Boolean> =
        taxCall({ api.getDranoZoList(taxUrl(area(typeDoc) + "pelaporan-non-pbb"), taxHeaders(), 1) }) { !it.data.isNullOrEmpty() }

    override suspend fun checkVerification(serialNo: String): Result<CheckVerifSolmeDorDomainDao> =
        taxCall({ api.checkVerification(taxUrl("user-pelaporan-non-pbb/check"), taxHeaders(), "identitas_objek_pajak:$serialNo") }) { it.data }

    override suspend fun createDranoZo(
        uuid: Long, typeDoc: Int, reason: Int, type: String, code: Int, nopNo: Int,
        interval: BigDecimal, newScheduledAt: BigDecimal, status: Int?, attachSourceType: ArrayList<TaxAttachmentDomainDao>,
    ): Result<UserPelaporanSolmeDorDomainDao> = taxCall({
        // files() turns each attachment into its kodeJenisLampiran and serverFileName, so the body
        // carries file names, not file contents.
        api.submitUserReport(
            taxUrl(area(typeDoc) + "user-pelaporan-non-pbb"), taxHeaders(),
            jsonBody(
                "kategoriId" to reason, "identitasObjekPajak" to type, "tahun" to code, "bulan" to nopNo, "omzet" to interval,
                "serviceCharge" to newScheduledAt, "objekPajakId" to status, "files" to org.json.JSONArray(attachSourceType.map { files(it) }),
            ),
        )
    }) { it.data }

    override suspend fun updateWelreTixReport(
        uuid: Long, typeDoc: Int, typeId: Int, value: String, amount: Int, nopNo: String,
        interval: WelreTixDomainDao, newScheduledAt: BigDecimal, status: BigDecimal, attachSourceType: ArrayList<TaxAttachmentDomainDao>,
    ): Result<DranoZoDomainDao> = taxCall({
        // Posts to the collection path without an id; the tax object's identity and id come from
        // interval, while amount and nopNo fill tahun and bulan.
        api.createDranoZo(
            taxUrl(area(typeDoc) + "pelaporan-non-pbb"), taxHeaders(),
            jsonBody(
                "kategoriId" to typeId, "formUrl" to value, "tahun" to amount, "bulan" to nopNo, "identitasObjekPajak" to interval.identitasObjekPajak,
                "objekPajakId" to interval.id, "omzet" to newScheduledAt, "serviceCharge" to status, "files" to org.json.JSONArray(attachSourceType.map { files(it) }),
            ),
        )
    }) { it.data }

    override suspend fun saveDraftData(
        draftId: Long, kabupatenKotaId: Int, identity: String?, serviceId: Int, identitasObjekPajak: String?,
        welreTix: WelreTixDomainDao?, omset: BigDecimal?, serviceCharge: BigDecimal?, attachments: ArrayList<TaxAttachmentDomainDao>,
    ): Result<Long> {
        // The draft's id is left unset; getDraftReport restores it from the requested id on load.
        val draft = DraftReportSolmeDorDomainDao().also {
            // identitasObjekPajak wins for the stored identity, while the title below prefers
            // identity, so the two differ when both are given.
            it.draftDomainDao = DraftReportSolmeDorDomainDao.DraftDomainDao().apply { this.serviceId = serviceId; this.identity = identitasObjekPajak ?: identity }
            it.omset = omset
            it.serviceCharge = serviceCharge
            it.welreTixDomainDao = welreTix
            it.attachments = attachments
        }
        // With both identity values null the title becomes the text null, because string
        // concatenation prints null that way.
        val parts = hashMapOf("title" to "" + (identity ?: identitasObjekPajak), "category_id" to "$serviceId", "data" to gson.toJson(draft))
        // Only a positive draftId is sent; with 0 the form has no draft_id part.
        if (draftId > 0) parts["draft_id"] = "$draftId"
        return taxCall({
            // Every field goes as a text/plain multipart part, the whole draft JSON included, and
            // no files are attached.
            drafts.saveDraft(getSmartgovUrl() + "drafts/save", g0_2.A(PreferenceStore.getString("USER_TOKEN")),
                HashMap(parts.mapValues { it.value.toRequestBody("text/plain".toMediaType()) }), emptyList())
        }) { it.data }
    }

    /**
     * toLong throws NumberFormatException on a non-numeric typeId, before any delete; Failure and
     * NoConnection pass through unchanged.
     */
    override suspend fun deleteDraftReport(typeId: String): Result<String> =
        when (val result = domain.deleteDraft(typeId.toLong())) {
            is Success -> Success(typeId)
            is Failure -> result
            is NoConnection -> result
        }

    override suspend fun updatePbbRequest(typeId: Int, id: Long, data: PbbRequestServiceDomainDao): Result<String> {
        // Nothing is sent: the request is serialized, and that string is wrapped in a
        // DraftWelneVanDomainDao and serialized again. Saving the same id again overwrites the
        // earlier draft, and the call always succeeds.
        PreferenceStore.putString("PBB_DRAFT_$id", gson.toJson(DraftWelneVanDomainDao(id, typeId, gson.toJson(data))))
        return Success("" + id)
    }

    override suspend fun getPbbRequestService(typeDoc: Int, typeId: Int): Result<PbbRequestServiceDomainDao> =
        taxCall({ api.getPbbRequest(taxUrl("10/" + area(typeDoc) + "permohonan-pelayanan/$typeId"), taxHeaders(), "detail", "documents") }) { it.data }

    /**
     * Reads back what updatePbbRequest stored; the inner request JSON is still a string inside it.
     */
    override suspend fun getDraftWelneVan(typeId: Long): Result<DraftWelneVanDomainDao> =
        draft("PBB_DRAFT_$typeId", DraftWelneVanDomainDao::class.java)

    /**
     * amount carries the email sent to the tax object's pengelola path.
     */
    override suspend fun getUserReport(typeId: String, amount: String): Result<UserPelaporanSolmeDorDomainDao> =
        taxCall({ api.submitUserReport(taxUrl("objek-pajak/$typeId/pengelola"), taxHeaders(), jsonBody("email" to amount)) }) { it.data }

    /** The reports (SPTPD history) of a tax object. */
    override suspend fun cancelRequest(typeDoc: Int, message: String): Result<List<DranoZoDomainDao>> =
        taxCall({ api.getDranoZoList(taxUrl(area(typeDoc) + "objek-pajak/$message/pelaporan-non-pbb"), taxHeaders(), 100) }) { it.data }

    override suspend fun submitPbbRequest(
        uuid: Long, typeDoc: Int, reason: Int, type: String, code: Int, nopNo: String, data: PbbRequestServiceDomainDao,
    ): Result<Boolean> = taxCall({
        // On success the new id from the reply is copied into the caller's data object; a reply
        // without data gives a null result.
        api.createPbbRequest(
            taxUrl("10/" + area(typeDoc) + "permohonan-pelayanan"), taxHeaders(),
            gson.toJson(data).toRequestBody("application/json".toMediaType()),
        )
    }) { it.data?.let { created -> data.id = created.id; true } }

    /**
     * uuid is the area here, and reason identifies the tax object in the path.
     */
    override suspend fun getWelreTix(uuid: Int, reason: String): Result<WelreTixDomainDao> =
        taxCall({ api.getPadDetail(taxUrl(area(uuid) + "objek-pajak/$reason"), taxHeaders()) }) { it.data }

    override suspend fun deleteAdmin(adminId: Int): Result<Boolean> =
        taxCall({ api.deleteRequest(taxUrl("pengelola/$adminId"), taxHeaders()) }) { it.data }

    override suspend fun sendData(kabupatenKotaId: Int, identitasObjekPajak: String): Result<UserPelaporanSolmeDorDomainDao> =
        taxCall({ api.submitUserReport(taxUrl(area(kabupatenKotaId) + "user-pelaporan-non-pbb/$identitasObjekPajak"), taxHeaders(), jsonBody()) }) { it.data }

    override suspend fun uploadAttachment(nbId: Int, kodeJenisLampiran: String?, filePath: String?): Result<String> = taxCall({
        // A null filePath becomes the path null here instead of throwing.
        val file = File("" + filePath)
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
        api.uploadFile(taxUrl("user-pelaporan-non-pbb/$nbId/lampiran/$kodeJenisLampiran"), taxHeaders(), part)
    }) { it.data }

    private fun files(it: TaxAttachmentDomainDao) = org.json.JSONObject(mapOf("kodeJenisLampiran" to it.kodeJenisLampiran, "file" to it.serverFileName))

    /**
     * A missing or empty entry becomes a Failure carrying Draft not found, while malformed JSON
     * makes fromJson throw out of this method.
     */
    private fun <T> draft(key: String, type: Class<T>): Result<T> {
        val json = PreferenceStore.getString(key)
        return if (json.isNullOrEmpty()) Failure(HttpError(throwable = Throwable("Draft not found")))
        else Success(gson.fromJson(json, type))
    }
}
