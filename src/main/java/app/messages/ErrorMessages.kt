package app.messages

/** The message of a draft that could not be saved or deleted. */
object ErrorMessages {
    fun defaultErrorMessage(): String = messages.ErrorMessages.defaultMessage()

    fun deleteDraftError(): String = "Draf gagal dihapus"
}
