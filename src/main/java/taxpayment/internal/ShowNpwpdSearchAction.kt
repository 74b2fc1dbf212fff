/*
 * Opens a dialog on the NPWPD container with the NOPD-by-NPWPD search guide text. Its callback is
 * a ShowPeriodPickerAction, so invoking it opens the period picker and replaces fragment.dialog.
 */
package taxpayment.internal

import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentFragment
import kotlin.jvm.internal.Lambda
import resources.StringRes
import app.res.DialogUtils

class ShowNpwpdSearchAction(
    val fragment: TaxPaymentFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.dialog = DialogUtils.showDialog(
            fragment.binding.npwpdContainer,
            null as String?,
            fragment.getString(StringRes.search_nopd_by_npwpd_guide),
            ShowPeriodPickerAction(fragment)
        )
    }
}
