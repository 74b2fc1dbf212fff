/*
 * Action given to showIdleState; invoking it reloads the inquiry for the same fragment.
 */
package taxpayment.internal

import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentFragment
import kotlin.jvm.internal.Lambda

class ReloadPaymentAction(
    val fragment: TaxPaymentFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        TaxPaymentFragment.loadInquiry(fragment)
    }
}
