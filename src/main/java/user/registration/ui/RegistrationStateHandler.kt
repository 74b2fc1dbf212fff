package user.registration.ui

import app.res.DrawableIds
import app.res.StringIds
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.registration.RegistrationFragment
import yg.u_2

// RegistrationFragment.class
internal class RegistrationStateHandler(private val fragment: RegistrationFragment) : Function1<ResultState, Unit> {
    /**
     * Drives the overlay and bottom sheets from each registration result state.
     */
    override fun invoke(state: ResultState) {
        if (state is LoadingResult){
            // Loading
            fragment.showOverlay()

        }else if (state is SuccessResult){
            // Handle Success Result
            fragment.hideOverlay()
            // The success value must be a Boolean, or this cast throws. True means the email is
            // already registered.
            val isActive = state.value as Boolean
            if (isActive){
                // email already registered, continue to OTP login
                fragment.registrationSuccess = true
                // The OTP that follows is a login, not a registration.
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
            val error = state.error
            // The error is embedded in a string, so a null error reads as "null". When this check
            // against the text passes, registration goes ahead instead of showing a failure.
            if (u_2.i("$error", "User is not registered", true)){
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
            // The idle state is shown as having no connection, with a retry that validates the
            // form again.
            fragment.showNoInternetSheet(
                ConnectionRetryAction(fragment)
            )

        }
    }
}
