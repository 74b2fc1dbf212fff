/*
 * Callback that, when run, calls the fragment's navigateBack and nothing else.
 */
package app.ui.handlers

import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class ClearSelectionAction(private val fragment: CreateMyRequestFragment) : () -> Unit {
    override fun invoke() {
        fragment.navigateBack()
    }
}
