package utils

import android.content.res.Resources

object DpUtils {
    /** Pixels of the given dp on this screen. */
    @JvmStatic
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()
}
