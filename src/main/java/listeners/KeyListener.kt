package listeners

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.valdevel.core.ValdevelApp

/** A search box's key listener: Enter closes the keyboard (the list already follows the text). */
class KeyListener(private val fragment: Fragment, private val caseId: Int) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.action != KeyEvent.ACTION_DOWN) return false
        ValdevelApp.hideKeyboard(view)
        return true
    }
}
