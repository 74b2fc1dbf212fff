/*
 * Turns each registration ResultState into fragment UI: a loading state shows the overlay, and
 * every other state hides it. A true success marks the fragment for the login flow and shows a
 * sheet whose button opens OTP login. A false success, or an error matching the not-registered
 * text, continues with submitRegistration. Any other error shows a failure sheet, and idle shows a
 * no-internet sheet; both retry through validateForm.
 */
package user.registration.ui

import app.res.DrawableIds
import app.res.StringIds
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.registration.RegistrationFragment

// RegistrationFragment.class
internal class RegistrationStateHandler(private val fragment: RegistrationFragment) : Function1<ResultState<Boolean>, Unit> {
    override fun invoke(state: ResultState<Boolean>) {
        if (state is LoadingResult){
            // Loading
            fragment.showOverlay()

        }else if (state is SuccessResult){
            // Handle Success Result
            fragment.hideOverlay()
            val isActive = state.value as Boolean
            if (isActive){
                // email already registered, continue to OTP login
                fragment.registrationSuccess = true
                fragment.isLoginFlow = true
                fragment.showErrorSheet(
                    icon = DrawableIds.img_action_success,
                    title = fragment.getString(StringIds.email_has_been_registered),
                    message = fragment.getString(StringIds.otp_has_been_sent_desc, "${fragment.passId}"),
                    buttonOneTitle = fragment.getString(StringIds.next),
                    actionOne = ShowLoginAction(fragment)
                )
            }else{
                fragment.submitRegistration()
            }


        }else if (state is ErrorResult){
            // Error Result
            fragment.hideOverlay()
            // The match ignores case, so "user is not registered" also counts, while a null
            // message fails the comparison and takes the failure branch.
            val error = state.error
            // When the error's message says the email is not registered, registration goes ahead
            // instead of showing a failure.
            if (error.message.equals("User is not registered", true)){
                fragment.submitRegistration()
            }else{
                fragment.showFailureSheetFromThrowable(
                    error,
                    ErrorRetryAction(fragment)
                )
            }

        }else if (state is IdleResult){
            // Handle Idle Result
            fragment.hideOverlay()
            // IdleResult is treated as a lost connection here, and its retry re-validates the form
            // rather than resubmitting directly.
            fragment.showNoInternetSheet(
                ConnectionRetryAction(fragment)
            )

        }
    }
}
