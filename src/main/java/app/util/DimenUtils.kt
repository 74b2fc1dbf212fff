package app.util

import android.content.res.Resources

object DimenUtils {
    /** Converts dp to pixels with the display's density. */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
