package utils

import android.content.res.Resources
import android.view.View
import extensions.startAnimationClick

/** dp to pixels on this device's display. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/** Tap feedback of a button that starts a request. */
fun View.loading(app: Any?, view: View) = startAnimationClick(app, view)
