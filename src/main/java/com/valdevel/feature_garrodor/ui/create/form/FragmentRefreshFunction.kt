/*
 * Wraps the fragment's openStoredAttachment call as a no-argument function.
 */
package com.valdevel.feature_garrodor.ui.create.form

class FragmentRefreshFunction(private val fragment: CreateMyRequestFragment) : () -> Unit  {

    override fun invoke() {
        fragment.openStoredAttachment()
    }
}
