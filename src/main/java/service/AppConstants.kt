package service

/** Codes of the services that open a tax or receipt screen instead of the request form. */
object AppConstants {
    const val SERVICE_PAJAK = "NON_PBB"
    const val SERVICE_RETRIBUTION = "SPTPD"
    const val SERVICE_INSURANCE = "LAPOR_SPTPD"
    const val SERVICE_PATUNG = "PBB_BILL"
    const val SERVICE_IMB = "NON_PBB_BILL"
    const val SERVICE_RETRIBUTION2 = "RETRIBUSI"
    const val SERVICE_MONITORIZED = "BPHTB"
    const val SERVICE_PBB_SIMPLE = "PBB"
    const val SERVICE_PBB_NEW = "ESPPT"
    const val SERVICE_PBB_DATA = "PBB_ESPPT"
    const val SERVICE_POS = "SNAPSTRUK"
}
