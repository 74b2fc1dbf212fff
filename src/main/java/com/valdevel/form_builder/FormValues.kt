package com.valdevel.form_builder

import com.valdevel.domain_form_builder.data.ElementDomainDao
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** Value rules of form elements that the builder and the checker share. */
object FormValues {
    /** A section (type 11) of subtype 1 is a plain heading: no group list, nothing to answer. */
    fun isHeaderOnly(type: Int, subType: Int): Boolean = type == 11 && subType == 1

    /**
     * A number ("1234.5", or as typed "1.234,5") in the shown currency form: "." groups thousands
     * and "," marks decimals ("1.234,5"). Text that is no number comes back as it is.
     */
    fun formatNumber(value: String, element: ElementDomainDao, typed: Boolean): String {
        val plain = if (typed || value.contains(",")) value.replace(".", "").replace(",", ".") else value
        val number = plain.toBigDecimalOrNull() ?: return value
        val symbols = DecimalFormatSymbols()
        symbols.groupingSeparator = '.'
        symbols.decimalSeparator = ','
        val format = DecimalFormat("#,##0.##", symbols)
        return format.format(number)
    }

    /** The address a video element plays: a YouTube watch link becomes its embeddable form. */
    fun mediaUrl(type: Int, subType: Int, stored: String?): String {
        val url = stored ?: ""
        if (type != 15 || subType != 2) return url
        val id = Regex("""(?:youtube\.com/watch\?v=|youtu\.be/)([\w-]+)""").find(url)?.groupValues?.get(1)
        return if (id != null) "https://www.youtube.com/embed/$id" else url
    }
}
