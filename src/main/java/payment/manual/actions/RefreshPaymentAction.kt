/*
 * Function object that makes the given ManualPaymentFragment run loadPayment each time it is
 * invoked.
 */
package payment.manual.actions

import com.valdevel.feature_tax_object.ui.payment.manualPayment.ManualPaymentFragment

class RefreshPaymentAction(
    private val fragment: ManualPaymentFragment
) : () -> Unit {
    override fun invoke() {
        fragment.loadPayment()
    }
}
