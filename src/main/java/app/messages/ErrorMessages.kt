package app.messages

/** The message of a draft that could not be saved. */
object ErrorMessages {
    fun defaultErrorMessage(): String = messages.ErrorMessages.defaultMessage()
}
