package app.res

import android.view.View
import android.view.ViewGroup

/** Closes a sent form: its fields and buttons no longer take input. */
class ResHelper {
    fun process(view: View) {
        view.isEnabled = false
        if (view is ViewGroup) for (i in 0 until view.childCount) process(view.getChildAt(i))
    }
}
