/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the monthly self-report
 * (SPTPD) of a non-PBB tax object, as impl.NonPbbRepositoryImpl calls it. Only a user whose access
 * request TaxEndpoints holds as verified may see the object's detail, have the tax estimated and
 * send a month's report; a sent report waits for verification (status 0) in the object's history
 * and is a request (ticket) of the sender, with the uploaded documents it names as its files; a
 * document may be sent to the report later (its request detail), by the report's id.
 */
package stubs.server

import java.math.BigDecimal

class TaxReportEndpoints : Endpoints {

    /** What a sent report declared, and the tax it assessed. */
    class Sent(val report: TaxEndpoints.Report, val omzet: BigDecimal, val serviceCharge: BigDecimal, val jumlahKetetapan: BigDecimal) {
        /** The documents sent with it: kodeJenisLampiran to the uploaded file's name. */
        val files = LinkedHashMap<String, String>()
        /** The sender's request (ticket) for the report. */
        var ticket: GarrodorEndpoints.Ticket? = null
    }

    /** The documents a monthly report asks for (status 1 = required). */
    val documents = listOf(
        TaxEndpoints.Document("REKAP", "Rekap omzet bulanan", 1, "rekap_omzet.xlsx"),
        TaxEndpoints.Document("NOTA", "Bukti transaksi", 0, null),
    )
    /** Uploaded report documents by their server name. */
    val uploads = LinkedHashMap<String, ByteArray>()

    val sent = ArrayList<Sent>()
    private var nextId = 1000

    private val tax get() = BackendServer.area(TaxEndpoints::class.java)

    override fun register(routes: Routes) {
        routes.get("revenue/tax/kabupaten-kota/{area}/objek-pajak/{nopd}") { call ->
            verified(call, call.param("nopd")) { obj -> Reply.ok(linkedMapOf(
                "id" to obj.id, "identitasObjekPajak" to obj.identitasObjekPajak, "namaObjekPajak" to obj.namaObjekPajak,
                "alamatObjekPajak" to obj.alamatObjekPajak, "kodeJenisPajak" to obj.kodeJenisPajak, "nomorIdentitasWp" to obj.nomorIdentitasWp,
                "statusObjekPajak" to obj.statusObjekPajak, "kabupatenKotaId" to obj.kabupatenKotaId, "tarifPajak" to obj.tarifPajak,
                "verificationStatus" to 1,
            )) }
        }
        routes.post("revenue/tax/kabupaten-kota/{area}/pelaporan-non-pbb/kalkulasi") { call ->
            verified(call, call.required("identitasObjekPajak")) { obj -> Reply.ok(linkedMapOf("jumlahKetetapan" to assess(obj, call))) }
        }
        routes.get("revenue/tax/kabupaten-kota/{area}/pelaporan-non-pbb/configurations") { call ->
            call.requireUser()
            Reply.ok(documents.map { linkedMapOf(
                "kodeJenisLampiran" to it.kodeJenisLampiran, "namaJenisLampiran" to it.namaJenisLampiran, "nama" to it.namaJenisLampiran,
                "status" to it.status, "templateFileName" to it.templateFileName, "kabupatenKotaId" to call.param("area").toInt(),
            ) })
        }
        routes.post("revenue/tax/kabupaten-kota/{area}/pelaporan-non-pbb/files/{kode}") { call ->
            call.requireUser()
            val file = call.files["file"] ?: throw HttpFailure(400, "file is required")
            val name = "sptpd-${uploads.size + 1}-${call.param("kode")}-${file.fileName}"
            uploads[name] = file.bytes
            Reply.ok(name)
        }
        routes.post("revenue/tax/kabupaten-kota/{area}/pelaporan-non-pbb") { call -> verified(call, call.required("identitasObjekPajak")) { obj -> send(call, obj) } }
        // The report by its draft's id (0: none; an area without the NON_PBB module) names its object by id; after kalkulasi, which it would match.
        routes.post("revenue/tax/kabupaten-kota/{area}/pelaporan-non-pbb/{uuid}") { call ->
            val id = call.required("objekPajakId").toDouble().toInt()
            verified(call, tax.objects.firstOrNull { it.id == id }?.identitasObjekPajak.orEmpty()) { obj -> send(call, obj) }
        }
        routes.get("revenue/tax/pelaporan-non-pbb/{id}") { call ->
            val sent = own(call)
            Reply.ok(linkedMapOf(
                "id" to sent.report.id, "ticketId" to sent.ticket?.ticketId, "periode" to sent.report.periode, "tahun" to sent.report.tahun,
                "status" to sent.report.status, "fileLampirans" to sent.files.map { (kode, name) -> linkedMapOf(
                    "namaJenisLampiran" to documents.firstOrNull { it.kodeJenisLampiran == kode }?.namaJenisLampiran,
                    "filePath" to BackendServer.url + "uploads/" + name, "status" to 1,
                ) },
            ))
        }
    }

    private fun send(call: Call, obj: TaxEndpoints.TaxObject): Reply {
        val tahun = call.required("tahun").toInt()
        val bulan = call.required("bulan").toInt()
        val earlier = tax.reports.firstOrNull { it.objectId == obj.id && it.tahun == tahun && it.periode == bulan }
        if (earlier != null && earlier.status != RETURNED) return Reply.refuse("Masa pajak ini sudah dilaporkan")
        if (earlier != null) tax.reports -= earlier
        val files = call.json.getAsJsonArray("files")?.map { it.asJsonObject }.orEmpty()
            .filter { it.get("file")?.isJsonNull == false }.associate { it.get("kodeJenisLampiran").asString to it.get("file").asString }
        // The report by its draft's id (an area without the NON_PBB module) carries no documents.
        val missing = if ("uuid" in call.params) emptyList() else documents.filter { doc -> doc.status == 1 && files[doc.kodeJenisLampiran].let { it == null || it !in uploads } }
        if (missing.isNotEmpty()) return Reply.refuse("Dokumen wajib belum lengkap: " + missing.joinToString { it.namaJenisLampiran })
        val report = TaxEndpoints.Report(nextId++, obj.id, tahun, bulan, WAITING).also { tax.reports += it }
        val ticket = ticket(call, obj, tahun, bulan, files.values).also { it.smartgovLayananId = report.id }
        sent += Sent(report, amount(call, "omzet"), amount(call, "serviceCharge"), assess(obj, call)).also { it.files += files; it.ticket = ticket }
        return Reply.ok(linkedMapOf(
            "id" to report.id, "ticketId" to ticket.ticketId, "periode" to bulan, "tahun" to tahun, "status" to WAITING,
            "nopd" to obj.identitasObjekPajak,
        ))
    }

    /** The sender's request for the report, under the report's service (kategoriId), holding its files. */
    private fun ticket(call: Call, obj: TaxEndpoints.TaxObject, tahun: Int, bulan: Int, files: Collection<String>): GarrodorEndpoints.Ticket {
        val garrodor = BackendServer.area(GarrodorEndpoints::class.java)
        val category = linkedMapOf<String, Any?>("id" to call.field("kategoriId")?.toIntOrNull(), "name" to "Pelaporan SPTPD", "code" to "SPTPD", "kabupatenKotaId" to obj.kabupatenKotaId)
        val id = garrodor.tickets.size + 1
        val now = System.currentTimeMillis()
        val answer = linkedMapOf<String, Any?>("elementId" to 0, "value" to "${obj.namaObjekPajak} (${obj.identitasObjekPajak}) $bulan/$tahun")
        val ticket = GarrodorEndpoints.Ticket(id, "SPTPD-%06d".format(id), call.requireUser(), category, obj.kabupatenKotaId, now, listOf(answer))
        files.forEachIndexed { index, name -> ticket.files[index + 1] = name }
        garrodor.tickets += ticket
        garrodor.histories += GarrodorEndpoints.History(id, ticket.status, "Laporan SPTPD dikirim", now)
        return ticket
    }

    /** The caller's sent report by the path's id (its request is the caller's). */
    private fun own(call: Call): Sent {
        val email = call.requireUser()
        return sent.firstOrNull { it.report.id == call.param("id").toIntOrNull() && it.ticket?.owner == email }
            ?: throw HttpFailure(404, "Laporan tidak ditemukan")
    }

    /** A document sent later to the caller's report (its request's files get it too). */
    fun upload(call: Call): Reply {
        val sent = own(call)
        val file = call.files["file"] ?: throw HttpFailure(400, "file is required")
        val name = "sptpd-${uploads.size + 1}-${call.param("kode")}-${file.fileName}"
        uploads[name] = file.bytes
        sent.files[call.param("kode")] = name
        sent.ticket?.let { it.files[it.files.size + 1] = name }
        return Reply.ok(name)
    }

    /**
     * Runs [block] on the object when the caller's access to it is verified; else the refusal the report screen reads.
     * With no access, an object that another user owns can't be asked for (no access), any other one can (not registered).
     */
    private fun verified(call: Call, nopd: String, block: (TaxEndpoints.TaxObject) -> Reply): Reply {
        val email = call.requireUser()
        val obj = tax.objects.firstOrNull { it.identitasObjekPajak == nopd } ?: return Reply.refuse("Objek pajak tidak ditemukan")
        val access = tax.accesses.firstOrNull { it.objectId == obj.id && it.email.equals(email, true) }
            ?: return Reply.refuse(if (tax.accesses.any { it.objectId == obj.id && it.owner }) "Anda tidak memiliki akses ke objek pajak ini"
                else "Objek pajak belum terdaftar pada akun Anda")
        if (!access.verified) return Reply.refuse("Objek pajak belum terverifikasi")
        return block(obj)
    }

    private fun amount(call: Call, name: String) = call.field(name)?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /** The tax is the object's rate (a fraction) of the turnover and the service charge. */
    private fun assess(obj: TaxEndpoints.TaxObject, call: Call): BigDecimal {
        if (call.field("omzet") == null) throw HttpFailure(400, "omzet is required")
        return (amount(call, "omzet") + amount(call, "serviceCharge")) * BigDecimal(obj.tarifPajak.toString())
    }

    private companion object {
        const val RETURNED = 2
        const val WAITING = 0
    }
}
