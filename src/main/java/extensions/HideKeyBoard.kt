package extensions

import android.view.View
import com.valdevel.core.ValdevelApp

/** Hides the soft keyboard that [view] holds. */
fun View.hideKeyBoard(app: ValdevelApp.Companion, view: View) = app.hideKeyboard(view)
