package app.api

/** Codes of the tax API as the service requests read them. */
object ApiConstants {
    /** A tax object's verificationStatus once the tax office verified the user's access. */
    const val verifiedStatus = 1
}
