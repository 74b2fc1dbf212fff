/*
 * Reacts to each inquiry ResultState for a TaxPaymentFragment bound as the function receiver.
 * Loading shows the spinner. Error and idle hide it, clear inquiryPending and offer an action that
 * reloads the inquiry. Success stores the inquiry and, when it is non-null, opens the payment
 * detail with a code and message chosen by which input layout is visible.
 */
package taxpayment.internal

import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentFragment
import constants.AppConstants
import kotlin.jvm.internal.FunctionReferenceImpl
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import viewutil.ViewErrorHighlighter

class InquiryStateHandler(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    TaxPaymentFragment::class.java,
    "handleInquiry",
    "handleInquiry(Lcom/valdevel/component_base_feature/ViewState;)V",
    0
), Function1<ResultState<*>, Any?> {

    override fun invoke(state: ResultState<*>) {
        // The receiver given to the constructor must be a TaxPaymentFragment, or this cast throws.
        val fragment = this.receiver as TaxPaymentFragment

        when {
            state is LoadingResult -> {
                fragment.showLoading()
            }

            // Non-success states other than ErrorResult and IdleResult fall through with no UI
            // change.
            state !is SuccessResult -> {
                if (state is ErrorResult) {
                    fragment.hideLoading()
                    fragment.inquiryPending = false
                    fragment.showError(
                        state.error,
                        RefreshPaymentAction(fragment)
                    )
                } else if (state is IdleResult) {
                    fragment.hideLoading()
                    fragment.inquiryPending = false
                    fragment.showIdleState(
                        ReloadPaymentAction(fragment)
                    )
                }
            }

            else -> {
                fragment.hideLoading()
                fragment.inquiryPending = false
                fragment.inquiry = state.value as InquiryDomainDao?
                if (fragment.inquiry != null) {
                    var resultCode = AppConstants.s
                    var resultMessage = AppConstants.o
                    // Visibility 0 is View.VISIBLE. The checks run in the order period, year,
                    // NPWPD, notice, and only the first visible layout sets the values and is
                    // highlighted. Example: with the period hidden and the year visible, the
                    // values are t and q and the year layout is highlighted.
                    if (fragment.binding.periodLayout.visibility == 0) {
                        resultCode = AppConstants.u
                        resultMessage = AppConstants.r
                        ViewErrorHighlighter().highlight(fragment.binding.periodLayout)
                    } else if (fragment.binding.yearLayout.visibility == 0) {
                        resultCode = AppConstants.t
                        resultMessage = AppConstants.q
                        ViewErrorHighlighter().highlight(fragment.binding.yearLayout)
                    } else if (fragment.binding.npwpdLayout.visibility == 0) {
                        resultCode = AppConstants.t
                        resultMessage = AppConstants.p
                        ViewErrorHighlighter().highlight(fragment.binding.npwpdField)
                    } else if (fragment.binding.noticeLayout.visibility == 0) {
                        // A visible notice layout only highlights its field; the code and message
                        // keep the s and o values set above.
                        ViewErrorHighlighter().highlight(fragment.binding.noticeField)
                    }
                    fragment.showPaymentDetail(
                        fragment.inquiry,
                        ArrayList(),
                        resultCode,
                        resultMessage
                    )
                }
            }
        }
    }
}
