package util

import android.content.res.Resources

/** dp to pixel conversion with the display's density. */
object DimenUtils {
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    fun toPx(value: Int): Int = dp(value)
}
