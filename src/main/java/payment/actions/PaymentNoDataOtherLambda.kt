/*
 * A no-argument function object that calls showNoData on the payment fragment it was constructed
 * with.
 */
package payment.actions

import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment

class PaymentNoDataOtherLambda(private val fragment: BasePaymentFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    
    override fun invoke() {
        // Show no data message
        fragment.showNoData()
    }
}
