/*
 * A no-argument function object that, when invoked, calls retryPayment on its held payment
 * fragment.
 */
package payment.actions

import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment

class PaymentRetryLambda(private val fragment: BasePaymentFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    
    override fun invoke() {
        fragment.retryPayment()
    }
}
