/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the tax endpoints that
 * app.tax.api (WelreTixApi, DranoZoApi, RenvaNiaApi) calls through impl.*RepositoryImpl, under
 * revenue/tax/. Tax objects and each area's document list are seed data; who may report for an
 * object comes from the access requests users send, and a request counts as verified once
 * verify() (the tax office's step) has run.
 */
package stubs.server

class TaxEndpoints : Endpoints {

    class TaxObject(
        val id: Int, val identitasObjekPajak: String, val namaObjekPajak: String, val alamatObjekPajak: String,
        val kodeJenisPajak: String, val namaJenisPajak: String, val nomorIdentitasWp: String, val namaWp: String,
        val statusObjekPajak: Int, val kabupatenKotaId: Int, val tarifPajak: Double,
    )

    class Document(val kodeJenisLampiran: String, val namaJenisLampiran: String, val status: Int, val templateFileName: String?)

    /** A user's request to report for an object: pending until verified, with its uploaded files. */
    class Access(val id: Int, val objectId: Int, val email: String, var verified: Boolean = false, val owner: Boolean = true) {
        val files = LinkedHashMap<String, String>()
    }

    val objects = ArrayList<TaxObject>()
    val documents = listOf(
        Document("KTP", "KTP pemilik", 1, null),
        Document("IZIN", "Surat izin usaha", 1, "surat_izin_usaha.pdf"),
        Document("FOTO", "Foto tempat usaha", 0, null),
    )
    val accesses = ArrayList<Access>()

    /** A monthly self-report (SPTPD) of an object: status 1 unreported ... 5 paid, 0 waiting. */
    class Report(val id: Int, val objectId: Int, val tahun: Int, val periode: Int, var status: Int)

    val reports = ArrayList<Report>()

    /**
     * A tax bill: its number, the tax number it is billed to (NOP, NPWPD or BPHTB number), its items and
     * its object's number noOp (a PBB bill's NOP; a non-PBB bill names its object's NOPD).
     */
    class Bill(
        val area: Int, val type: Int, val nomorTagihan: String, val number: String, val namaOp: String, val namaPajak: String,
        val tahunPajak: Int, val bulanPajak: Int?, val pokok: Long, val denda: Long, val biayaLayanan: Long, var paid: Boolean = false,
        val noOp: String = number,
    ) {
        /** A PBB object's address and its land and building area (m²). */
        var alamatOp = ""
        var luasTanah = 0L
        var luasBangunan = 0L

        /** The total is the sum of the items. */
        val total: Long get() = pokok + denda + biayaLayanan
    }

    val bills = ArrayList<Bill>()
    val invoices = ArrayList<Map<String, Any?>>()
    private var nextId = 1

    init {
        seed(1, "3201000000000001", "Rumah Makan Sederhana", "Jl. Merdeka 1", "02", "Pajak Restoran", 0.1)
        seed(1, "3201000000000002", "Hotel Melati", "Jl. Sudirman 5", "01", "Pajak Hotel", 0.1)
        seed(1, "3201000000000003", "Kafe Senja", "Jl. Merdeka 9", "02", "Pajak Restoran", 0.1)
        seed(1, "3201000000000004", "Rumah Makan Lama", "Jl. Merdeka 3", "02", "Pajak Restoran", 0.1, status = 0)
        seed(2, "3202000000000001", "Rumah Makan Kota", "Jl. Pasar 2", "02", "Pajak Restoran", 0.1)
        bills += Bill(1, PBB, "320100000000000001" + "2025", "320100000000000001", "Tanah Jl. Merdeka 1", "PBB-P2", 2025, null, 150_000, 6_000, 2_500)
            .apply { alamatOp = "Jl. Merdeka 1, Cibinong" }
        bills += Bill(1, PBB, "320100000000000001" + "2024", "320100000000000001", "Tanah Jl. Merdeka 1", "PBB-P2", 2024, null, 140_000, 0, 2_500, paid = true)
            .apply { alamatOp = "Jl. Merdeka 1, Cibinong" }
        bills += Bill(1, NON_PBB, "P00000001202511", "P00000001", "Rumah Makan Sederhana", "Pajak Restoran", 2025, 11, 1_200_000, 24_000, 2_500,
            noOp = "3201000000000001")
    }

    private fun seed(area: Int, nopd: String, name: String, address: String, code: String, type: String, rate: Double, status: Int = 1) {
        objects += TaxObject(objects.size + 1, nopd, name, address, code, type, "P" + nopd.takeLast(8), "Wajib Pajak $name", status, area, rate)
    }

    /** The tax office verifies a user's request for an object. */
    fun verify(email: String, identitasObjekPajak: String) {
        accesses.first { it.email.equals(email, true) && objectOf(identitasObjekPajak)?.id == it.objectId }.verified = true
    }

    override fun register(routes: Routes) {
        routes.get("revenue/tax/kabupaten-kota/{area}/objek-pajak/saya", ::myObjects)
        routes.get("revenue/tax/kabupaten-kota/{area}/objek-pajak/search/{q}", ::search)
        routes.get("revenue/tax/user-pelaporan-non-pbb/check", ::check)
        routes.get("revenue/tax/kabupaten-kota/{area}/user-pelaporan-non-pbb/configurations") { call ->
            call.requireUser()
            val area = call.param("area").toInt()
            Reply.ok(documents.map { doc ->
                linkedMapOf(
                    "kodeJenisLampiran" to doc.kodeJenisLampiran, "namaJenisLampiran" to doc.namaJenisLampiran, "nama" to doc.namaJenisLampiran,
                    "status" to doc.status, "templateFileName" to doc.templateFileName, "kabupatenKotaId" to area,
                )
            })
        }
        routes.post("revenue/tax/kabupaten-kota/{area}/user-pelaporan-non-pbb/{nopd}", ::requestAccess)
        routes.post("revenue/tax/user-pelaporan-non-pbb/{id}/lampiran/{kode}", ::upload)
        routes.get("revenue/tax/kabupaten-kota/{area}/objek-pajak/{nopd}/pelaporan-non-pbb", ::reportsOf)
        routes.get("revenue/tax/objek-pajak/{id}/user-pelaporan", ::userReport)
        routes.post("revenue/tax/objek-pajak/{nopd}/pengelola", ::addAdmin)
        routes.delete("revenue/tax/pengelola/{id}", ::removeAdmin)
        routes.get("revenue/tax/kabupaten-kota/{area}/tagihan/{type}/{number}") { call ->
            call.requireUser()
            val area = call.param("area").toInt()
            val type = call.param("type").toInt()
            Reply.ok(bills.filter { it.area == area && it.type == type && it.number == call.param("number") && !it.paid }.map(::billJson))
        }
        routes.get("revenue/tax/kabupaten-kota/{area}/inquiry/{taxCode}/{nomorTagihan}") { call ->
            call.requireUser()
            billOf(call)?.let { Reply.ok(billJson(it)) } ?: Reply.refuse(NOT_FOUND)
        }
        routes.post("revenue/tax/kabupaten-kota/{area}/invoice", ::createInvoice)
    }

    private fun objectOf(nopd: String) = objects.firstOrNull { it.identitasObjekPajak == nopd }

    private fun accessOf(email: String, obj: TaxObject) = accesses.firstOrNull { it.objectId == obj.id && it.email.equals(email, true) }

    private fun json(obj: TaxObject, verified: Boolean?) = linkedMapOf(
        "id" to obj.id, "identitasObjekPajak" to obj.identitasObjekPajak, "namaObjekPajak" to obj.namaObjekPajak,
        "alamatObjekPajak" to obj.alamatObjekPajak, "kodeJenisPajak" to obj.kodeJenisPajak, "namaJenisPajak" to obj.namaJenisPajak,
        "nomorIdentitasWp" to obj.nomorIdentitasWp, "namaWp" to obj.namaWp, "statusObjekPajak" to obj.statusObjekPajak,
        "kabupatenKotaId" to obj.kabupatenKotaId, "tarifPajak" to obj.tarifPajak, "verificationStatus" to verified?.let { if (it) 1 else 0 },
    )

    /** The objects of the area the user has asked access to, with their verification state. */
    private fun myObjects(call: Call): Reply {
        val email = call.requireUser()
        val area = call.param("area").toInt()
        return Reply.ok(objects.filter { it.kabupatenKotaId == area }.mapNotNull { obj -> accessOf(email, obj)?.let { json(obj, it.verified) } })
    }

    private fun search(call: Call): Reply {
        call.requireUser()
        val area = call.param("area").toInt()
        val q = call.param("q")
        return Reply.ok(objects.filter { obj ->
            obj.kabupatenKotaId == area &&
                listOf(obj.namaObjekPajak, obj.identitasObjekPajak, obj.alamatObjekPajak).any { it.contains(q, true) }
        }.map { json(it, null) })
    }

    /**
     * Whether the user already reports for an object: no request gives status false; a pending
     * request status true without a message; a verified one the "already verified" message.
     */
    private fun check(call: Call): Reply {
        val email = call.requireUser()
        val nopd = call.query("filter[]").orEmpty().substringAfter("identitas_objek_pajak:")
        val obj = objectOf(nopd) ?: return Reply.refuse("Objek pajak tidak ditemukan")
        val access = accessOf(email, obj)
        val message = if (access?.verified == true) VERIFIED else ""
        return Reply.ok(linkedMapOf("status" to (access != null), "message" to message))
    }

    private fun requestAccess(call: Call): Reply {
        val email = call.requireUser()
        val obj = objectOf(call.param("nopd"))?.takeIf { it.kabupatenKotaId == call.param("area").toInt() }
            ?: return Reply.refuse("Objek pajak tidak ditemukan")
        if (accessOf(email, obj) == null && accesses.any { it.objectId == obj.id && it.owner }) {
            return Reply.refuse("Objek pajak sudah dikelola pengguna lain")
        }
        val access = accessOf(email, obj) ?: Access(nextId++, obj.id, email).also { accesses += it }
        return Reply.ok(accessJson(access))
    }

    private fun upload(call: Call): Reply {
        val email = call.requireUser()
        // A PBB service request's and a monthly report's documents go to the same path under their id.
        val access = accesses.firstOrNull { it.id == call.param("id").toIntOrNull() && it.email.equals(email, true) }
            ?: return BackendServer.area(TaxPbbEndpoints::class.java).upload(call, email)
                ?: BackendServer.area(TaxReportEndpoints::class.java).upload(call)
        val file = call.files["file"] ?: throw HttpFailure(400, "file is required")
        val name = "${access.id}-${call.param("kode")}-${file.fileName}"
        access.files[call.param("kode")] = name
        return Reply.ok(name)
    }

    /**
     * The object's last three months for a verified user: each month's report, or "unreported"
     * (status 1) where none was sent; then its earlier reports, newest first.
     */
    private fun reportsOf(call: Call): Reply {
        val email = call.requireUser()
        val obj = objectOf(call.param("nopd")) ?: return Reply.refuse("Objek pajak tidak ditemukan")
        if (accessOf(email, obj)?.verified != true) return Reply.refuse("Anda tidak memiliki akses ke objek pajak ini")
        val month = java.util.Calendar.getInstance()
        fun json(id: Int?, year: Int, period: Int, status: Int) =
            linkedMapOf("id" to id, "periode" to period, "tahun" to year, "status" to status, "nopd" to obj.identitasObjekPajak)
        val list = (1..3).map {
            month.add(java.util.Calendar.MONTH, -1)
            val year = month.get(java.util.Calendar.YEAR)
            val period = month.get(java.util.Calendar.MONTH) + 1
            val report = reports.firstOrNull { it.objectId == obj.id && it.tahun == year && it.periode == period }
            json(report?.id, year, period, report?.status ?: 1)
        }
        val oldest = month.get(java.util.Calendar.YEAR) * 12 + month.get(java.util.Calendar.MONTH) + 1
        val earlier = reports.filter { it.objectId == obj.id && it.tahun * 12 + it.periode < oldest }
            .sortedByDescending { it.tahun * 12 + it.periode }.map { json(it.id, it.tahun, it.periode, it.status) }
        return Reply.ok(list + earlier)
    }

    private fun accessJson(access: Access): Map<String, Any?> = linkedMapOf(
        "id" to access.id, "isOwner" to access.owner,
        "pengelolas" to if (!access.owner) emptyList() else accesses.filter { it.objectId == access.objectId && !it.owner }
            .map { linkedMapOf("id" to it.id, "nama" to it.email, "email" to it.email) },
    )

    /** The user's access to an object: owner flag and, for the owner, the admins. */
    private fun userReport(call: Call): Reply {
        val email = call.requireUser()
        val access = accesses.firstOrNull { it.objectId == call.param("id").toIntOrNull() && it.email.equals(email, true) }
            ?: return Reply.refuse("Anda tidak memiliki akses ke objek pajak ini")
        return Reply.ok(accessJson(access))
    }

    /** The verified owner gives another user access as admin. */
    private fun addAdmin(call: Call): Reply {
        val email = call.requireUser()
        val obj = objectOf(call.param("nopd")) ?: return Reply.refuse("Objek pajak tidak ditemukan")
        val mine = accessOf(email, obj)
        if (mine == null || !mine.owner || !mine.verified) return Reply.refuse("Anda tidak memiliki akses ke objek pajak ini")
        val admin = call.required("email")
        if (accessOf(admin, obj) == null) accesses += Access(nextId++, obj.id, admin, verified = true, owner = false)
        return Reply.ok(accessJson(mine))
    }

    private fun removeAdmin(call: Call): Reply {
        val email = call.requireUser()
        val admin = accesses.firstOrNull { it.id == call.param("id").toIntOrNull() && !it.owner }
            ?: throw HttpFailure(404, "Pengelola tidak ditemukan")
        val owner = accesses.firstOrNull { it.objectId == admin.objectId && it.owner && it.email.equals(email, true) }
            ?: return Reply.refuse("Anda tidak memiliki akses ke objek pajak ini")
        accesses -= admin
        return Reply.ok(owner.verified)
    }

    private fun billOf(call: Call) = bills.firstOrNull {
        it.area == call.param("area").toInt() && it.nomorTagihan == (call.params["nomorTagihan"] ?: call.field("nomorTagihan"))
    }

    private fun billJson(bill: Bill) = linkedMapOf(
        "nomorTagihan" to bill.nomorTagihan, "billNumber" to bill.nomorTagihan, "noOp" to bill.noOp, "namaOp" to bill.namaOp,
        "namaPajak" to bill.namaPajak, "tahunPajak" to "" + bill.tahunPajak, "bulanPajak" to bill.bulanPajak?.let { "%02d".format(it) },
        "periodePajak" to "" + bill.tahunPajak + (bill.bulanPajak?.let { "%02d".format(it) } ?: ""),
        "totalTagihanNetto" to bill.pokok + bill.denda, "denda" to bill.denda, "totalServiceCharge" to bill.biayaLayanan, "totalTagihan" to bill.total,
        "statusTagihan" to if (bill.paid) "LUNAS" else "BELUM LUNAS",
        "typeOp" to "" + bill.type,
        "luasTanah" to bill.luasTanah.takeIf { bill.type == PBB }, "luasBangunan" to bill.luasBangunan.takeIf { bill.type == PBB },
    )

    /** An invoice of an unpaid bill, for its total; valid for a day. */
    private fun createInvoice(call: Call): Reply {
        call.requireUser()
        val bill = billOf(call) ?: return Reply.refuse(NOT_FOUND)
        if (bill.paid) return Reply.refuse("Tagihan sudah lunas")
        val invoice = linkedMapOf<String, Any?>(
            "nomorTagihan" to bill.nomorTagihan, "nomorInvoice" to "INV" + (invoices.size + 1) + bill.nomorTagihan.takeLast(6),
            "totalTagihan" to bill.total, "expiredDate" to java.time.LocalDateTime.now().plusDays(1).withNano(0).toString(),
        )
        invoices += invoice
        return Reply.ok(invoice)
    }

    companion object {
        const val PBB = 1
        const val NON_PBB = 2
        const val NOT_FOUND = "Data tidak ditemukan"

        /** The app's op_has_been_verified text, which it matches exactly. */
        const val VERIFIED = "Objek pajak sudah terverifikasi"
    }
}
