/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the banks' payment
 * endpoints that payment.BankInvoiceApi calls, under revenue/payment/{bank}/. An invoice is made
 * for an unpaid bill of TaxEndpoints: a QRIS payload (EMV merchant-presented form, its amount the
 * bill's total, CRC16 checked) or a virtual-account number. pay() is the bank's settlement.
 */
package stubs.server

import java.time.LocalDateTime

class TaxPaymentEndpoints : Endpoints {

    /** The banks served, by their path key: the name printed on their QR codes. */
    private val banks = mapOf("bjb" to "BANK BJB", "obratix" to "OBRATIX", "sulselbar" to "BANK SULSELBAR", "kaltimtara" to "BANK KALTIMTARA", "riaukepri" to "BANK RIAU KEPRI", "nagari" to NAGARI, "lampung" to "BANK LAMPUNG")

    override fun register(routes: Routes) {
        routes.post("revenue/payment/{bank}/kabupaten-kota/{area}/qris") { call -> invoice(call, ::qris) }
        routes.post("revenue/payment/{bank}/kabupaten-kota/{area}/va") { call -> invoice(call, ::virtualAccount) }
    }

    /** The bank settles a bill (its customer paid the QR or the virtual account). */
    fun pay(nomorTagihan: String) {
        tax().bills.first { it.nomorTagihan == nomorTagihan }.paid = true
    }

    private fun tax() = BackendServer.area(TaxEndpoints::class.java)

    private fun invoice(call: Call, make: (String, TaxEndpoints.Bill) -> Map<String, Any?>): Reply {
        call.requireUser()
        val bank = banks[call.param("bank")] ?: throw HttpFailure(404, "Not found")
        val area = call.param("area").toIntOrNull()
        val bill = tax().bills.firstOrNull { it.area == area && it.nomorTagihan == call.field("nomorTagihan") }
            ?: return Reply.refuse(TaxEndpoints.NOT_FOUND)
        return Reply.ok(make(bank, bill))
    }

    private fun expiry() = LocalDateTime.now().plusHours(1).withNano(0).toString().replace('T', ' ')

    private fun qris(bank: String, bill: TaxEndpoints.Bill): Map<String, Any?> {
        val nmid = "ID" + (1020000000000L + bill.area)
        return linkedMapOf(
            "paid" to bill.paid, "statusTagihan" to if (bill.paid) "LUNAS" else "AKTIF",
            // Bank Nagari hands the QR code itself, as a Base64 PNG.
            "qrData" to if (bill.paid) null else qrisPayload(bank, nmid, bill).let { if (bank == NAGARI) pngBase64(it) else it },
            "merchantName" to "BAPENDA " + bill.area, "nmid" to nmid, "printedBy" to bank, "acqName" to bank, "expiredDate" to expiry(),
            "creator" to "BAPENDA " + bill.area, "expired_time" to expiry(),
            "business_name" to "BAPENDA " + bill.area, "national_merchant_id" to nmid, "additionalInfo" to mapOf("nationalMerchantID" to nmid),
            "expired_date_time" to expiry(),
            "nmId" to nmid, "nns" to "93600" + bill.area, "expiredAt" to java.time.Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(),
        )
    }

    private fun virtualAccount(bank: String, bill: TaxEndpoints.Bill): Map<String, Any?> {
        if (bill.paid) return linkedMapOf("nomorTagihan" to bill.nomorTagihan, "statusTagihan" to "LUNAS", "totalTagihan" to bill.total)
        return linkedMapOf(
            "nomorTagihan" to bill.nomorTagihan, "virtualAccount" to "8811" + bill.nomorTagihan.filter { it.isDigit() }.takeLast(12).padStart(12, '0'),
            "totalTagihan" to bill.total, "expiredDate" to expiry(), "statusTagihan" to "BELUM LUNAS",
        )
    }

    companion object {
        private const val NAGARI = "BANK NAGARI"

        /** The QR code of text as a PNG of 200 x 200 px (it fits the app's 240dp QR views unscaled). */
        fun pngBase64(text: String): String {
            val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200)
            val image = java.awt.image.BufferedImage(matrix.width, matrix.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix.get(x, y)) 0 else 0xFFFFFF)
            val out = java.io.ByteArrayOutputStream()
            javax.imageio.ImageIO.write(image, "png", out)
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray())
        }

        private fun tag(id: String, value: String) = id + "%02d".format(value.length) + value

        /** A dynamic QRIS payload (EMV MPM): merchant account, amount in rupiah, bill number, CRC16-CCITT. */
        fun qrisPayload(bank: String, nmid: String, bill: TaxEndpoints.Bill): String {
            val body = tag("00", "01") + tag("01", "12") + tag("26", tag("00", "ID.CO.QRIS.WWW") + tag("02", nmid)) +
                tag("52", "9311") + tag("53", "360") + tag("54", "" + bill.total) + tag("58", "ID") +
                tag("59", bank) + tag("60", "KAB KOTA " + bill.area) + tag("62", tag("01", bill.nomorTagihan)) + "6304"
            return body + "%04X".format(crc16(body))
        }

        fun crc16(text: String): Int {
            var crc = 0xFFFF
            for (b in text.toByteArray()) {
                crc = crc xor ((b.toInt() and 0xFF) shl 8)
                repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
            }
            return crc and 0xFFFF
        }
    }
}
