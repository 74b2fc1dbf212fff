/*
 * Callback that, when run, tells the fragment that the form item at the stored index was updated.
 */
package app.ui.handlers

import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class ApplyIndexAction(private val fragment: CreateMyRequestFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        fragment.onFormItemUpdated(index)
    }
}
