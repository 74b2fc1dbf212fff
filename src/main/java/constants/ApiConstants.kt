package constants

/** What the tax object search does with a tapped object (its pass_data argument). */
object ApiConstants {
    const val MODE_SELECT = "select"
    const val MODE_VERIFY = "verify"
    const val MODE_ADD = "add"
}
