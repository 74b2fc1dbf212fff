package id.fendador.metro.fcm

/** Keys that a push message flags as having new content. */
object ResourceFactory {
    /** The SPTPD (tax report) menu. */
    const val MENU_SPTPD = "MENU_SPTPD"
}
