/*
 * When its button is clicked, checks the NIK typed into an EditText. If the NIK passes, stores it
 * on the payment fragment before asking the fragment to submit it.
 */
package payment.actions

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import loading.LoadingStopper
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import res.StringRes

class NikValidationClickListener(
    view: View,
    private val inputField: EditText,
    private val fragment: BasePaymentFragment
) : View.OnClickListener {
    
    /**
     * Handles click on NIK validation submit button
     */
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }
        
        // Clear previous error
        inputField.error = null
        
        // Validate input
        if (TextUtils.isEmpty(inputField.text)) {
            inputField.error = fragment.getString(StringRes.mandatory)
        } else if (inputField.text.length < 16) {
            inputField.error = fragment.getString(StringRes.nik_invalid)
        } else {
            // Valid NIK, submit for validation
            fragment.nik = inputField.text.toString()
            fragment.submitNik()
        }
    }
}
