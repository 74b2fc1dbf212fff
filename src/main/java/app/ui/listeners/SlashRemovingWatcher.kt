/*
 * Strips every slash from the login input as it is typed, so "ab/c" becomes "abc", and then moves
 * the cursor to the end.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_user.ui.login.LoginWithPasswordFragment

class SlashRemovingWatcher(private val fragment: LoginWithPasswordFragment) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null && s.toString().contains("/")) {
            val newstr = s.toString().replace("/", "")
            // Detach while rewriting the text so the change does not re-enter this watcher
            fragment.binding.inputField.removeTextChangedListener(this)
            fragment.binding.inputField.setText(newstr)
            // The cursor is set to the end of the new text, because removing slashes shortens it
            // and the old position could exceed its length.
            fragment.binding.inputField.setSelection(newstr.length)
            fragment.binding.inputField.addTextChangedListener(this)
        }
    }
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

}
