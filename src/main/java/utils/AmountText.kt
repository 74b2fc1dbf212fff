package utils

import app.res.CurrencyFormatter

/** A rupiah amount given as text, with its thousands grouped ("150.000"). */
fun String.formatAmount(): String = CurrencyFormatter.format(this)
