/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the PBB objects a user
 * adds to their objects by NOP (impl.TaxObjectRepositoryImpl: checkEligibility adds, listTaxObjects
 * lists), for the PBB object detail. A NOP is known when TaxEndpoints holds a PBB bill of it in the
 * area; the object's bill (tagihanPbb) is the total of its unpaid PBB bills.
 */
package stubs.server

class TaxPbbObjectEndpoints : Endpoints {

    class Owned(val id: Int, val email: String, val area: Int, val nop: String)

    val owned = ArrayList<Owned>()

    private val tax get() = BackendServer.area(TaxEndpoints::class.java)

    private fun billsOf(area: Int, nop: String) = tax.bills.filter { it.area == area && it.type == TaxEndpoints.PBB && it.number == nop }

    override fun register(routes: Routes) {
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
                    "id" to obj.id, "identitasObjekPajak" to obj.nop, "namaObjekPajak" to bills.first().namaOp,
                    "kodeJenisPajak" to "PBB", "namaJenisPajak" to bills.first().namaPajak, "kabupatenKotaId" to area,
                    "statusObjekPajak" to 1, "tagihanPbb" to bills.filter { !it.paid }.sumOf { it.total }.toDouble(),
                ).takeIf { obj.nop.contains(keyword) || bills.first().namaOp.contains(keyword, true) }
            })
        }
    }
}
