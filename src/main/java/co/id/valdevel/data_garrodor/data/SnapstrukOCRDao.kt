package co.id.valdevel.data_garrodor.data

/** A scanned receipt as the OCR service sends it: the transaction with its total. */
data class SnapstrukOCRDao(
    var trx: Trx? = null
) {
    data class Trx(var sum: Double = 0.0)
}
