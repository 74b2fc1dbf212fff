package errors

/** Whether a server message says the user may not use the service ("tidak memiliki akses"). */
object ErrorMessageChecker {
    fun isPermissionError(message: String?): Boolean = message?.contains("tidak memiliki akses", true) == true
}
