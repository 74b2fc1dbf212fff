/*
 * Callback that, when run, asks the fragment to open its stored attachment.
 */
package app.ui.handlers

import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class ReloadAction(private val fragment: CreateMyRequestFragment) : () -> Unit {
    override fun invoke() {
        fragment.openStoredAttachment()
    }
}
