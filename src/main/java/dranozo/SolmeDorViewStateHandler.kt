/*
 * Shows the outcome of a SolmeDor report submission on the fragment. Success with true sets
 * fromDeepLink, writes session preference keys and shows the success sheet. Success with false
 * shows a generic failure that navigates up. Error messages are matched by their text to choose
 * one of several sheets: data sent without its file, a verification prompt, an access-denied exit,
 * or a generic failure whose retry calls validateAndSubmit. A null error and Idle also retry
 * through validateAndSubmit.
 */
package dranozo

import android.text.TextUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import app.dispatch.PreferenceStore
import app.dispatch.SESSION_FEATURE_LIST
import com.valdevel.component_base_feature.ViewState
import app.ui.scroll.KeyboardUtils

class SolmeDorViewStateHandler(
  private val receiver: DranoZoFragment,
) : (ViewState<Boolean?>) -> Unit {

  override fun invoke(result: ViewState<Boolean?>) {
    when (result) {
        is ViewState.Loading -> {
          receiver.showOverlay()
        }

        is ViewState.Success -> {
          receiver.hideOverlay()
          KeyboardUtils.hide(receiver.binding.etNopdReportSolmeDor)
          // A null value throws here, and only true counts as a successful submission.
          if (result.value!!) {

            receiver.fromDeepLink = true

            val fileNumber  = receiver.binding.etNopdReportSolmeDor.text.toString()
            val layananId: String? = PreferenceStore.get("SELECTED_AREA")

            if (!TextUtils.isEmpty(layananId)) {
              try {
                val daoMerchant = ValdevelApp.serviceLocator.get<LocalGovtDomainDao>( LocalGovtDomainDao::class.java, layananId)
              } catch (e: Exception) {
                e.printStackTrace()
              }


            }

            // Both keys are written only on the success path; SESSION_FEATURE_LIST is also written
            // below when access is denied.
            PreferenceStore.put(SESSION_FEATURE_LIST)

            PreferenceStore.put("tickets/search")

            receiver.showSuccessSheet(
                receiver.getString(R.string.non_pbb_report_success),
                receiver.getString(R.string.non_pbb_report_success_desc)
            )
          } else {

            val error = Throwable(receiver.getString(R.string.error_message_something_went_wrong_please_try_again))
            receiver.showFailureSheetFromThrowable(error) { receiver.navigateUp() }

          }
        }

        is ViewState.Error -> {
          receiver.hideOverlay()
          KeyboardUtils.hide(receiver.binding.etNopdReportSolmeDor)
          val throwable = result.error
          if (throwable != null) {
            val message = throwable.message
            // Only a message exactly equal to this resource's text in the current language takes
            // this branch.
            if (message == receiver.getString(R.string.data_was_send_but_file_failed)) {
              receiver.fromDeepLink = true
              receiver.showErrorSheet(
                R.drawable.img_action_failed,
                  receiver.getString(R.string.sorry),
                  message!!,
                  receiver.getString(R.string.goto_detail)
              ) { receiver.navigateUp() }
            } else {
              // Either special case below clears this flag, so the generic sheet appears only when
              // neither matched. Matching ignores case, so a message containing "Belum Terdaftar"
              // counts.
              var needToFailureSheet = true
              if (!TextUtils.isEmpty(message) && (message!!.contains("belum terverifikasi", true) || message.contains("belum terdaftar", true))) {
                needToFailureSheet = false
                receiver.showErrorSheet(R.drawable.img_action_not_found, receiver.getString(R.string.sorry), message!!, receiver.getString(R.string.verification_now)) { NavigateToVerificationAction(receiver)() }
              }
              if (message?.contains("tidak memiliki akses", true) == true) {
                needToFailureSheet = false
                PreferenceStore.put(SESSION_FEATURE_LIST)
                receiver.showErrorSheet(R.drawable.img_action_failed, receiver.getString(R.string.sorry), message!!, receiver.getString(R.string.exit)) { receiver.navigateUp() }
              }

              if (needToFailureSheet) {
                receiver.showFailureSheetFromThrowable(throwable) { receiver.validateAndSubmit() }
              }
            }
          }else{
            val error = Throwable(receiver.getString(R.string.error_message_something_went_wrong_please_try_again))
            receiver.showFailureSheetFromThrowable(error) { receiver.validateAndSubmit() }
          }

        }

        is ViewState.Idle -> {
          // Idle means no connection, and the sheet's action resubmits through validateAndSubmit.
          receiver.hideOverlay()
          receiver.showNoInternetSheet { receiver.validateAndSubmit() }
        }

      else -> {}
    }
  }
}
