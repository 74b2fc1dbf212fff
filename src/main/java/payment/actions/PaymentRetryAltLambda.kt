/*
 * A no-argument function object whose invocation calls retryPayment on the fragment it was built
 * with.
 */
package payment.actions

import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment

class PaymentRetryAltLambda(private val fragment: BasePaymentFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    
    override fun invoke() {
        fragment.retryPayment()
    }
}
