/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the PBB objects a user
 * adds to their objects by NOP (impl.TaxObjectRepositoryImpl: checkEligibility adds, listTaxObjects
 * lists), for the PBB object detail. A NOP is known when TaxEndpoints holds a PBB bill of it in the
 * area; the object's bill (tagihanPbb) is the total of its unpaid PBB bills. Also the region lists
 * (kecamatan, kelurahan: BlogRepository) whose codes make up a new object's NOP, and the documents
 * each PBB service asks for (NonPbbRepositoryImpl.listTaxAttachments). Seed data.
 */
package stubs.server

class TaxPbbObjectEndpoints : Endpoints {

    class Owned(val id: Int, val email: String, val area: Int, val nop: String)

    val owned = ArrayList<Owned>()

    class Region(val id: Int, val kode: String, val nama: String, val parent: Int)

    /** Kecamatan of area 1 (code: province 2 + city 2 + district 3) and their kelurahan (+ village 3). */
    val kecamatan = listOf(Region(1, "3201010", "Cibinong", 1), Region(2, "3201020", "Gunung Putri", 1))
    val kelurahan = listOf(
        Region(11, "3201010001", "Pakansari", 1), Region(12, "3201010002", "Tengah", 1), Region(21, "3201020001", "Wanaherang", 2),
    )

    /** The documents of a service, by service code. */
    val serviceDocuments = mapOf("02" to listOf(TaxEndpoints.Document("AKTA", "Akta jual beli", 1, "akta_jual_beli.pdf")))

    private val tax get() = BackendServer.area(TaxEndpoints::class.java)

    private fun billsOf(area: Int, nop: String) = tax.bills.filter { it.area == area && it.type == TaxEndpoints.PBB && it.number == nop }

    override fun register(routes: Routes) {
        // Region lists are public, like the area list.
        routes.get("api/kecamatan") {
            Reply.ok(kecamatan.map { linkedMapOf("id" to it.id, "kode" to it.kode, "nama" to it.nama) })
        }
        routes.get("api/kelurahan") { call ->
            val parent = call.query("filter[]").orEmpty().substringAfter("kecamatan_id:").toIntOrNull()
            Reply.ok(kelurahan.filter { it.parent == parent }.map { linkedMapOf("id" to it.id, "kode" to it.kode, "nama" to it.nama) })
        }
        routes.get("revenue/tax/kabupaten-kota/{area}/jenis-pajak/{taxType}/lampiran") { call ->
            call.requireUser()
            Reply.ok(serviceDocuments[call.query("filter[]")].orEmpty().map { doc ->
                linkedMapOf(
                    "kodeJenisLampiran" to doc.kodeJenisLampiran, "namaJenisLampiran" to doc.namaJenisLampiran, "nama" to doc.namaJenisLampiran,
                    "status" to doc.status, "templateFileName" to doc.templateFileName, "kabupatenKotaId" to call.param("area").toInt(),
                )
            })
        }
        routes.post("revenue/tax/kabupaten-kota/{area}/objek-pajak") { call ->
            val email = call.requireUser()
            val area = call.param("area").toInt()
            val nop = call.required("identitasObjekPajak")
            if (billsOf(area, nop).isEmpty()) return@post Reply.refuse("Objek pajak tidak ditemukan")
            if (owned.none { it.email == email && it.area == area && it.nop == nop }) owned += Owned(owned.size + 1, email, area, nop)
            Reply.ok(true)
        }
        // filter[] = nama:<keyword>: the user's objects whose NOP or name holds the keyword.
        routes.get("revenue/tax/kabupaten-kota/{area}/objek-pajak") { call ->
            val email = call.requireUser()
            val area = call.param("area").toInt()
            val keyword = call.query("filter[]").orEmpty().substringAfter("nama:")
            Reply.ok(owned.filter { it.email == email && it.area == area }.mapNotNull { obj ->
                val bills = billsOf(area, obj.nop)
                linkedMapOf(
                    "id" to obj.id, "identitasObjekPajak" to obj.nop, "namaObjekPajak" to bills.first().namaOp, "alamatObjekPajak" to bills.first().alamatOp,
                    "kodeJenisPajak" to "PBB", "namaJenisPajak" to bills.first().namaPajak, "kabupatenKotaId" to area,
                    "statusObjekPajak" to 1, "tagihanPbb" to bills.filter { !it.paid }.sumOf { it.total }.toDouble(),
                ).takeIf { obj.nop.contains(keyword) || bills.first().namaOp.contains(keyword, true) }
            })
        }
    }
}
