package app.constants

object AppConstants {
    /** A blog post's status once it is published. */
    const val STATUS_PUBLISHED = 1
}
