/*
 * Refreshes the notification badge only on a success state; null, loading, error and idle states
 * fall to the empty else branch and do nothing.
 */
package app.home.handlers

import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import id.fendador.feature_installer.ui.home.HomeFragment

/** Updates the notification badge when the notification state succeeds. */
class NotifStateHandler(
    private val fragment: HomeFragment
) : (ResultState<*>?) -> Unit {
    override fun invoke(state: ResultState<*>?) {
        when (state) {
            is SuccessResult<*> -> fragment.updateNotificationBadge()
            else -> {
            }
        }
    }
}
