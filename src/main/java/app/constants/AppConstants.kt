package app.constants

object AppConstants {
    /** A blog post's status once it is published. */
    const val STATUS_PUBLISHED = 1

    // Ticket codes whose detail also shows the tax request behind it, and the information-only code.
    const val REPORT_CODE = "SPTPD"
    const val REPORT_CODE_ALT = "LAPOR_SPTPD"
    const val PBB_CODE = "PBB"
    const val INFO_ONLY_CODE = "INFO"
    /** Day names by Calendar.DAY_OF_WEEK - 1 (Sunday first). */
    val DAY_NAMES = arrayOf("Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu")

    // Codes of the tax categories and application modules the home tax menu matches.
    const val CODE_PBB_BILL = "PBB_BILL"
    const val CODE_PBB_SPPT = "ESPPT"
    const val CODE_PBB_ESPPT = "PBB_ESPPT"
    const val CODE_PBB_SERVICE = "PBB"
    const val CODE_NON_PBB_BILL = "NON_PBB_BILL"
    const val CODE_NON_PBB = "NON_PBB"
    /** The area's module under which a monthly report is sent with its documents (PostDataCoroutine). */
    const val FEATURE_TOGGLE_NON_PBB = CODE_NON_PBB
    const val CODE_BPHTB_BILL = "BPHTB"
    const val CODE_SPTPD = "SPTPD"
    const val REGISTRATION_KEYWORD = "Pendaftaran"
    /** The local governments list that a request's area is checked against. */
    const val localGovtPath = "api/local-governments"
    /** Whether the server's refusal says that the area does not match the service's. */
    fun isAreaMismatch(message: String?): Boolean = message?.let { it.contains("mismatch", true) || it.contains("tidak sesuai", true) } == true
    /** The setting that marks a service (by id) whose area did not match. */
    fun areaKey(serviceId: Int): String = "AREA_MISMATCH_$serviceId"

    /** Bills (inquiries) of a tax object need this module of the chosen local government. */
    const val ticketRestricted = CODE_NON_PBB_BILL
}
