/*
 * A no-argument function object whose invocation tells the held payment fragment to show its
 * no-data state.
 */
package payment.actions

import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment

class PaymentNoDataLambda(private val fragment: BasePaymentFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    
    override fun invoke() {
        // Show no data message
        fragment.showNoData()
    }
}
