/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the monthly self-report
 * (SPTPD) of a non-PBB tax object, as impl.NonPbbRepositoryImpl calls it. Only a user whose access
 * request TaxEndpoints holds as verified may see the object's detail, have the tax estimated and
 * send a month's report; a sent report waits for verification (status 0) in the object's history.
 */
package stubs.server

import java.math.BigDecimal

class TaxReportEndpoints : Endpoints {

    /** What a sent report declared, and the tax it assessed. */
    class Sent(val report: TaxEndpoints.Report, val omzet: BigDecimal, val serviceCharge: BigDecimal, val jumlahKetetapan: BigDecimal)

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
        routes.post("revenue/tax/kabupaten-kota/{area}/pelaporan-non-pbb") { call -> verified(call, call.required("identitasObjekPajak")) { obj -> send(call, obj) } }
    }

    private fun send(call: Call, obj: TaxEndpoints.TaxObject): Reply {
        val tahun = call.required("tahun").toInt()
        val bulan = call.required("bulan").toInt()
        val earlier = tax.reports.firstOrNull { it.objectId == obj.id && it.tahun == tahun && it.periode == bulan }
        if (earlier != null && earlier.status != RETURNED) return Reply.refuse("Masa pajak ini sudah dilaporkan")
        if (earlier != null) tax.reports -= earlier
        val report = TaxEndpoints.Report(nextId++, obj.id, tahun, bulan, WAITING).also { tax.reports += it }
        sent += Sent(report, amount(call, "omzet"), amount(call, "serviceCharge"), assess(obj, call))
        return Reply.ok(linkedMapOf(
            "id" to report.id, "ticketId" to report.id, "periode" to bulan, "tahun" to tahun, "status" to WAITING,
            "nopd" to obj.identitasObjekPajak,
        ))
    }

    /** Runs [block] on the object when the caller's access to it is verified; else the refusal the report screen reads. */
    private fun verified(call: Call, nopd: String, block: (TaxEndpoints.TaxObject) -> Reply): Reply {
        val email = call.requireUser()
        val obj = tax.objects.firstOrNull { it.identitasObjekPajak == nopd } ?: return Reply.refuse("Objek pajak tidak ditemukan")
        val access = tax.accesses.firstOrNull { it.objectId == obj.id && it.email.equals(email, true) }
            ?: return Reply.refuse("Objek pajak belum terdaftar pada akun Anda")
        if (!access.verified) return Reply.refuse("Objek pajak belum terverifikasi")
        return block(obj)
    }

    private fun amount(call: Call, name: String) = call.field(name)?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /** The tax is the object's rate (percent) of the turnover and the service charge. */
    private fun assess(obj: TaxEndpoints.TaxObject, call: Call): BigDecimal {
        if (call.field("omzet") == null) throw HttpFailure(400, "omzet is required")
        return (amount(call, "omzet") + amount(call, "serviceCharge")) * BigDecimal(obj.tarifPajak) / BigDecimal(100)
    }

    private companion object {
        const val RETURNED = 2
        const val WAITING = 0
    }
}
