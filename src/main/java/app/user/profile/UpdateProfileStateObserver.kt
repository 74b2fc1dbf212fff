/*
 * Passes each non-null profile update state to the fragment; null values are skipped.
 */
package app.user.profile

import androidx.lifecycle.Observer
import app.ui.callbacks.ResultState
import com.valdevel.feature_user.ui.profile.UpdateProfileFragment

/** Hands each profile update state to the screen. */
class UpdateProfileStateHandler(private val fragment: UpdateProfileFragment) : Observer<ResultState<*>?> {
    override fun onChanged(value: ResultState<*>?) {
        if (value != null) fragment.handleUpdateProfileState(value)
    }
}
