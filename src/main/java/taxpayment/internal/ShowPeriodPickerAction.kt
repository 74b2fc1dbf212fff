/*
 * Opens a dialog on the period field with the choose-period text and a do-nothing callback,
 * keeping the returned dialog in fragment.dialog.
 */
package taxpayment.internal

import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentFragment
import kotlin.jvm.internal.Lambda
import resources.StringRes
import app.res.DialogUtils

class ShowPeriodPickerAction(
    val fragment: TaxPaymentFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.dialog = DialogUtils.showDialog(
            fragment.binding.periodField,
            null as String?,
            fragment.getString(StringRes.choose_non_pbb_period),
            NoOpCallback
        )
    }
}
