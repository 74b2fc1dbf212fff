package extensions

import android.view.View
import com.valdevel.core.ValdevelApp

/** A click's first step on the payment screens: the soft keyboard goes away. */
fun dispatchClick(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
