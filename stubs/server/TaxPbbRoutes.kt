/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the PBB documents that
 * the e-SPPT screen downloads (BasePaymentFragment.startInquiry), built from the PBB bills that
 * TaxEndpoints holds.
 */
package stubs.server

class TaxPbbEndpoints : Endpoints {
    override fun register(routes: Routes) {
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
}
