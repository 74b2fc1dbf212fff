/*
 * Turns each state of the send-data result into UI on the verification fragment. Loading shows the
 * overlay, and every other state hides it before showing a sheet. A true success stores a value
 * built from the selected area, sets fragment.dataSent and shows the success sheet. A false
 * success or an error shows a failure sheet whose button runs one of the SolmeDor actions, and
 * IdleResult shows the no-internet sheet.
 */
package altator

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.res.DrawableRes
import app.res.StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment
import com.google.android.play.core.assetpacks.x0_2

class SendDataStateHandler(private val fragment: VerificationDranoZoFragment) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult<*> -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                // The success value must be a non-null Boolean, because any other value makes this
                // cast throw.
                if ((state.value as Boolean)) {
                    var kabupatengKota: LocalGovtDomainDao? = null
                    val domain = PreferenceStore.getString("SELECTED_AREA")
                    // A missing or empty SELECTED_AREA skips the lookup, and a lookup that throws
                    // is only printed, so in both cases nothing is stored but the success sheet is
                    // still shown.
                    if (!TextUtils.isEmpty(domain)) {
                        try {
                            kabupatengKota = ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, domain)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The area's kabupatenKotaId is passed through x0_2.j, and the result is put
                    // into PreferenceStore.
                    kabupatengKota?.let { PreferenceStore.put(x0_2.j(it.kabupatenKotaId)) }
                    fragment.dataSent = true
                    fragment.showSuccessSheet(fragment.getString(StringRes.data_send_success), fragment.getString(StringRes.verification_success_desc))
                } else {
                    fragment.showFailureSheetFromThrowable(Throwable(fragment.getString(StringRes.error_message_something_went_wrong_please_try_again)), SolmeDorConfirmAction(fragment))
                }
            }
            is ErrorResult<*> -> {
                fragment.hideOverlay()
                if (state.error != null) {
                    // The branch is chosen by an exact match against the localized text, and only
                    // that message gets the failed-action image with a try-again button.
                    if (state.error.message == fragment.getString(StringRes.data_was_send_but_file_failed)) {
                        fragment.showErrorSheet(com.valdevel.feature_tax_object.R.drawable.img_action_failed, fragment.getString(StringRes.sorry), state.error.message, fragment.getString(StringRes.please_try_again), SolmeDorCancelAction(fragment))
                    } else {
                        fragment.showFailureSheetFromThrowable(state.error, SolmeDorDismissAction(fragment))
                    }
                } else {
                    // An error state without a throwable falls back to the generic message.
                    fragment.showFailureSheetFromThrowable(Throwable(fragment.getString(StringRes.error_message_something_went_wrong_please_try_again)), SolmeDorRetryAction(fragment))
                }
            }
            is IdleResult<*> -> {
                fragment.hideOverlay()
                fragment.showNoInternetSheet(SolmeDorExitAction(fragment))
            }
        }
    }
}
