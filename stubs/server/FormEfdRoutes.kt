/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): what the form builder
 * and the EFD screens call.
 *  - GET form-builder/areas?level=<key>&parent_id=<id>: the options of one level of the cascading
 *    area dropdowns (keys "Provinsi", "Kabupaten / Kota", "Kecamatan", "Desa / Kelurahan"), read
 *    from a seeded area tree, as [{id, name}].
 *  - GET gov/data-wp-by-id-kabkot/{kabKotaId}: the merchants (taxpayer outlets) of a regency as
 *    [{tax_id, nama, alamat}]; seeded, and tests may add more with addMerchant.
 *  - POST _api/img2trx (multipart, one image part): stands in for the receipt-reading (OCR)
 *    service, which can't be had. It reads receipts that carry their text (a text file, or text
 *    inside the image file): the amount on the last line that names TOTAL is the transaction's
 *    sum, answered as {trx: {sum}}. A receipt without such a line is refused.
 */
package stubs.server

class FormEfdEndpoints : Endpoints {

    class Area(val id: Int, val parentId: Int?, val level: String, val name: String)
    class Merchant(val tax_id: String, val nama: String, val alamat: String)

    val areas = mutableListOf(
        Area(61, null, PROVINCE, "Kalimantan Barat"),
        Area(64, null, PROVINCE, "Kalimantan Timur"),
        Area(6171, 61, REGENCY, "Kota Pontianak"),
        Area(6472, 64, REGENCY, "Kota Samarinda"),
        Area(6473, 64, REGENCY, "Kota Bontang"),
        Area(647201, 6472, DISTRICT, "Samarinda Ulu"),
        Area(647202, 6472, DISTRICT, "Samarinda Ilir"),
        Area(64720101, 647201, VILLAGE, "Air Hitam"),
        Area(64720102, 647201, VILLAGE, "Air Putih"),
    )

    /** Merchants by regency (kabupaten/kota) id. */
    val merchants = linkedMapOf(
        6472 to mutableListOf(
            Merchant("P-6472-0001", "Warung Makan Sederhana", "Jl. Pahlawan 12, Samarinda"),
            Merchant("P-6472-0002", "Kedai Kopi Mahakam", "Jl. Gajah Mada 3, Samarinda"),
        ),
        6473 to mutableListOf(Merchant("P-6473-0001", "Rumah Makan Bontang Kuala", "Jl. Ahmad Yani 8, Bontang")),
    )

    fun addMerchant(kabKotaId: Int, merchant: Merchant) {
        merchants.getOrPut(kabKotaId) { mutableListOf() }.add(merchant)
    }

    override fun register(routes: Routes) {
        routes.get("form-builder/areas", ::areaOptions)
        routes.get("gov/data-wp-by-id-kabkot/{kabKotaId}") { call ->
            val id = call.param("kabKotaId").toIntOrNull() ?: throw HttpFailure(400, "kabKotaId must be a number")
            Reply.ok(merchants[id].orEmpty())
        }
        routes.post("_api/img2trx", ::readReceipt)
    }

    private fun areaOptions(call: Call): Reply {
        val level = call.query("level") ?: throw HttpFailure(400, "level is required")
        if (level !in LEVELS) throw HttpFailure(400, "Unknown level $level")
        val parentId = call.query("parent_id")?.takeIf { it.isNotEmpty() }?.toIntOrNull()
        if (level != PROVINCE && parentId == null) throw HttpFailure(400, "parent_id is required")
        return Reply.ok(areas.filter { it.level == level && it.parentId == parentId }
            .map { linkedMapOf("id" to it.id, "name" to it.name) })
    }

    private fun readReceipt(call: Call): Reply {
        val file = call.files.values.firstOrNull() ?: throw HttpFailure(400, "image is required")
        val text = String(file.bytes, Charsets.ISO_8859_1)
        val line = text.lines().lastOrNull { it.contains("TOTAL", ignoreCase = true) }
            ?: return Reply.refuse("Struk tidak terbaca")
        val amount = Regex("""\d[\d.,]*""").findAll(line).lastOrNull()?.value
            ?: return Reply.refuse("Struk tidak terbaca")
        return Reply.ok(linkedMapOf("trx" to linkedMapOf("sum" to normalize(amount))))
    }

    /** "12.500" and "12,500" are twelve thousand five hundred; "12.500,50" keeps its cents. */
    private fun normalize(amount: String): String {
        val lastSep = amount.indexOfLast { it == '.' || it == ',' }
        val decimals = if (lastSep >= 0 && amount.length - lastSep - 1 in 1..2) amount.substring(lastSep + 1) else null
        val whole = (if (decimals != null) amount.substring(0, lastSep) else amount).filter { it.isDigit() }
        return if (decimals != null) "$whole.$decimals" else whole
    }

    companion object {
        const val PROVINCE = "Provinsi"
        const val REGENCY = "Kabupaten / Kota"
        const val DISTRICT = "Kecamatan"
        const val VILLAGE = "Desa / Kelurahan"
        val LEVELS = setOf(PROVINCE, REGENCY, DISTRICT, VILLAGE)
    }
}
