/*
 * Watches the fragment's email input and strips every "/" from it as text changes, then puts the
 * cursor at the end of the cleaned text. For example, "a/b" becomes "ab" with the selection at 2.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_user.ui.login.BaseLoginFragment

class SlashStrippingTextWatcher(private val registerFragment: BaseLoginFragment) :
    TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null && s.toString().contains(other = "/")) {
            val trimmed = s.toString().replace("/", "")
            val baseLoginFragment = registerFragment
            // The watcher detaches before setText and reattaches afterwards, so the programmatic
            // setText does not call onTextChanged again from inside this call.
            baseLoginFragment.emailInput.removeTextChangedListener(this)
            baseLoginFragment.emailInput.setText(trimmed)
            baseLoginFragment.emailInput.setSelection(trimmed.length)
            baseLoginFragment.emailInput.addTextChangedListener(this)
        }
    }
}
