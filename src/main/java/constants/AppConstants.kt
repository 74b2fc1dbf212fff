package constants

object AppConstants {
    const val EMPTY_STRING = ""

    /** The local-government list's query when the caller gives none: every local government. */
    const val DEFAULT_QUERY = ""
}
