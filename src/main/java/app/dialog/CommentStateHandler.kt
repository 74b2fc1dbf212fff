/*
 * Turns the comment-request state into UI on OutletVerificationFragment. Loading shows the
 * overlay, and every other state hides it and then calls showVerificationFailed. Only a success
 * carries text, namely the first comment's text.
 */
package app.dialog

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.ResultCommentDomainDao
import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment

class CommentStateHandler(private val fragment: OutletVerificationFragment) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult<*> -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                // A value of another type, or an empty comments list where first() throws, falls
                // into the catch and shows the same null message as error and idle.
                try {
                    val result = state.value as ResultCommentDomainDao
                    fragment.showVerificationFailed(result.comments.first().comment)
                } catch (_: Exception) {
                    fragment.showVerificationFailed(null)
                }
            }
            is ErrorResult<*> -> {
                fragment.hideOverlay()
                fragment.showVerificationFailed(null)
            }
            is IdleResult<*> -> {
                fragment.hideOverlay()
                fragment.showVerificationFailed(null)
            }
        }
    }
}
