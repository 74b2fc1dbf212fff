/*
 * Click listener that hides the keyboard, then opens or closes the dropdown section of the form
 * screen. While the form container has no children yet, it only shows a retrieve-data toast.
 */
package app.ui.handlers

import android.view.View
import android.widget.Toast
import app.resources.StringRes
import app.utils.ViewUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class ToggleDropdownClickListener(v: View, private val fragment: CreateMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The keyboard is hidden only when the clicked view has a context, and this happens before
        // the empty-form check.
        if (view.context != null) {
            ViewUtils.hideKeyboard(view, ValdevelApp, view)
        }
        if (fragment.getBinding().layoutFormContainer.childCount == 0) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(StringRes.retrieve_data),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Opening also hides the info layout and flips the arrow with scaleY -1. Closing
            // restores the arrow but leaves the info layout hidden.
            if (fragment.getBinding3().layoutDropdown.visibility == View.GONE) {
                fragment.getBinding().layoutInfo.visibility = View.GONE
                fragment.getBinding3().ivDropdownArrow.scaleY = -1f
                fragment.getBinding3().layoutDropdown.visibility = View.VISIBLE
            } else {
                fragment.getBinding3().ivDropdownArrow.scaleY = 1f
                fragment.getBinding3().layoutDropdown.visibility = View.GONE
            }
        }
    }
}
