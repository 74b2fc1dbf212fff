package app.error

/** The message of a request that failed without one of its own. */
object ErrorMessages {
    fun genericMessage(): String = messages.ErrorMessages.defaultMessage()
}
