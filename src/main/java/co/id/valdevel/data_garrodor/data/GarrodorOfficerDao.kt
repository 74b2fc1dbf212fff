package co.id.valdevel.data_garrodor.data

/** An officer's registration as the server sends it; valid until tanggalAkhirBerlaku (epoch ms). */
data class GarrodorOfficerDao(
    var tanggalAkhirBerlaku: Long = 0
)
