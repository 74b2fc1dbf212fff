package app.res

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Rupiah amounts given as text ("1250000", "1250000.0"; text that is no number counts as 0):
 * format groups the thousands ("1.250.000", callers put "Rp" before it); formatPlain gives the
 * whole rupiah without grouping, for an input field ("1250000"); format(text, decimals, true)
 * shows the decimals and "Rp " ("Rp 1.250.000,00").
 */
object CurrencyFormatter {
    private fun amount(text: String?) = text?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    fun format(text: String?): String =
        DecimalFormat("#,##0", DecimalFormatSymbols(Locale("in", "ID")).apply { groupingSeparator = '.'; decimalSeparator = ',' })
            .format(amount(text))

    fun format(text: String?, decimals: Int, withSymbol: Boolean): String {
        val digits = if (decimals > 0) "." + "0".repeat(decimals) else ""
        val symbols = DecimalFormatSymbols(Locale("in", "ID")).apply { groupingSeparator = '.'; decimalSeparator = ',' }
        return (if (withSymbol) "Rp " else "") + DecimalFormat("#,##0$digits", symbols).format(amount(text))
    }

    fun formatPlain(text: String?): String = amount(text).setScale(0, RoundingMode.HALF_UP).toPlainString()
}
