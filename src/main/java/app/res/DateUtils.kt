package app.res

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** Date formatting in the app's locale (Indonesian). */
object DateUtils {
    @JvmField
    val locale: Locale = Locale("id", "ID")
    private val serverPatterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    @JvmStatic
    fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, locale).format(millis)

    /** Reformats a date text; text that does not match the source pattern comes back unchanged. */
    @JvmStatic
    fun format(value: String?, fromPattern: String, toPattern: String): String? = try {
        val date = SimpleDateFormat(fromPattern, locale).parse(value ?: "")
        if (date == null) value else SimpleDateFormat(toPattern, locale).format(date)
    } catch (e: ParseException) {
        value
    }

    @JvmStatic
    fun convertDate(value: String?, fromPattern: String, toPattern: String): String? = format(value, fromPattern, toPattern)

    /** Formats a date as the server writes it (ISO or "yyyy-MM-dd HH:mm:ss"). */
    @JvmStatic
    fun formatDate(value: String?, pattern: String): String? {
        for (serverPattern in serverPatterns) {
            try {
                val date = SimpleDateFormat(serverPattern, Locale.US).parse(value ?: return null)
                if (date != null) return SimpleDateFormat(pattern, locale).format(date)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return value
    }

    /** Formats a time given in milliseconds, as the ticket server sends it. */
    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String = format(millis, pattern)
}
