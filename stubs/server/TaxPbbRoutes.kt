/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the PBB documents that
 * the e-SPPT screen downloads (BasePaymentFragment.startInquiry), built from the PBB bills that
 * TaxEndpoints holds; and the PBB service requests (impl.NonPbbRepositoryImpl): the services and
 * the decisions each service gives (seed data), the requests users send and read back, and their files.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class TaxPbbEndpoints : Endpoints {
    class Service(val id: Int, val kode: String, val nama: String, val decisions: List<Pair<String, String>>)

    val services = listOf(
        Service(1, "01", "Pendaftaran objek pajak baru", listOf("01" to "SPPT objek baru")),
        Service(2, "02", "Mutasi objek pajak", listOf("02" to "SPPT mutasi penuh", "03" to "SPPT mutasi sebagian")),
        Service(5, "05", "Salinan SPPT", listOf("A" to "SPPT")),
    )

    /** The requests users sent, as the app posted them, with the id the server gave. */
    val requests = ArrayList<JsonObject>()

    /** Each request's files (by request id): document code -> the file's name on the server. */
    val files = HashMap<Int, LinkedHashMap<String, String>>()

    override fun register(routes: Routes) {
        routes.get("revenue/tax/10/kabupaten-kota/{area}/jenis-pelayanan") { call ->
            call.requireUser()
            Reply.ok(services.map { linkedMapOf("id" to it.id, "kodeJenisPelayanan" to it.kode, "namaJenisPelayanan" to it.nama, "tiketKategoriId" to 10) })
        }
        routes.get("revenue/tax/10/kabupaten-kota/{area}/jenis-keputusan") { call ->
            call.requireUser()
            val kode = call.query("filter[]").orEmpty().substringAfter("kode_jenis_pelayanan:")
            val service = services.firstOrNull { it.kode == kode } ?: return@get Reply.ok(emptyList<Any>())
            Reply.ok(service.decisions.mapIndexed { i, (k, n) -> linkedMapOf("id" to service.id * 10 + i, "kodeJenisKeputusan" to k, "namaJenisKeputusan" to n, "status" to 1) })
        }
        routes.post("revenue/tax/10/kabupaten-kota/{area}/permohonan-pelayanan") { call ->
            val email = call.requireUser()
            val body = JsonParser.parseString(call.bodyText).asJsonObject
            val kode = body.getAsJsonObject("detail")?.get("kodeJenisPelayanan")?.takeUnless { it.isJsonNull }?.asString
            if (services.none { it.kode == kode }) return@post Reply.refuse("Jenis pelayanan tidak dikenal")
            if (body.get("namaPemohon")?.takeUnless { it.isJsonNull }?.asString.isNullOrBlank()) return@post Reply.refuse("Nama pemohon wajib diisi")
            // Ids apart from the access requests' and the reports': their files go up by the same path.
            body.addProperty("id", 2001 + requests.size)
            body.addProperty("kabupatenKotaId", call.param("area").toInt())
            body.addProperty("emailPengirim", email)
            requests += body
            Reply.ok(body)
        }
        routes.get("revenue/tax/10/kabupaten-kota/{area}/permohonan-pelayanan/{id}") { call ->
            val email = call.requireUser()
            requests.firstOrNull { it["id"].asInt == call.param("id").toIntOrNull() && it["emailPengirim"].asString == email }
                ?.let { Reply.ok(it) } ?: Reply.refuse(TaxEndpoints.NOT_FOUND)
        }
        // The e-SPPT of a NOP and tax year, for the taxpayer who gives a NIK.
        routes.get("revenue/tax/pbb/esppt/{nop}/{year}") { call ->
            call.requireUser()
            val nik = call.query("nik") ?: throw HttpFailure(400, "nik is required")
            val bill = BackendServer.area(TaxEndpoints::class.java).bills.firstOrNull {
                it.type == TaxEndpoints.PBB && it.number == call.param("nop") && "" + it.tahunPajak == call.param("year")
            } ?: return@get Reply.refuse(TaxEndpoints.NOT_FOUND)
            Reply.ok(linkedMapOf(
                "nop" to bill.number, "nik" to nik, "tahunPajak" to bill.tahunPajak, "namaOp" to bill.namaOp,
                "pokok" to bill.pokok, "denda" to bill.denda, "totalTagihan" to bill.total, "lunas" to bill.paid,
            ))
        }
    }

    /** A document of the caller's request [id] (`user-pelaporan-non-pbb/{id}/lampiran/{kode}`); null: no such request. */
    fun upload(call: Call, email: String): Reply? {
        val id = call.param("id").toIntOrNull() ?: return null
        requests.firstOrNull { it["id"].asInt == id && it["emailPengirim"].asString == email } ?: return null
        val file = call.files["file"] ?: throw HttpFailure(400, "file is required")
        val name = "pbb-$id-${call.param("kode")}-${file.fileName}"
        files.getOrPut(id) { LinkedHashMap() }[call.param("kode")] = name
        return Reply.ok(name)
    }
}
