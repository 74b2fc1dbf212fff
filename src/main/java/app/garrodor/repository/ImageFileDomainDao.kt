package app.garrodor.repository

/** A picked file to send with a form: its path and the form key it answers. */
data class ImageFileDomainDao(
    var path: String? = null,
    var key: String? = null
)
