/*
 * Saves the inquiry inputs held on the view model through cacheRepository.addAllaTo, then posts
 * the inquiry. An empty inquiryNumber, paymentCode or welreTixId skips the save. Success, failure
 * and no connection each post the same inquiry, so the save outcome does not change what is
 * posted.
 */
package taxpayment.internal

import android.text.TextUtils
import app.filter.NoConnection
import app.filter.Success
import app.filter.Failure
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel

suspend fun saveFavoriteCoroutine(
    model: TaxPaymentViewModel,
    inquiry: InquiryDomainDao
) {
    if (TextUtils.isEmpty(model.inquiryNumber) ||
        TextUtils.isEmpty(model.paymentCode) ||
        TextUtils.isEmpty(model.welreTixId)
    ) {
        model.postInquiry(inquiry)
        return
    }

    val result = model.cacheRepository.addAllaTo(
        model.inquiryNumber,
        model.paymentCode,
        model.taxYear,
        model.welreTixId,
        model.paymentMonth
    )

    if (result is Success<*>) {
        // The saved flag is read but not used.
        result.data as Boolean
        model.postInquiry(inquiry)
    }

    if (result is Failure) {
        model.postInquiry(inquiry)
    }

    if (result is NoConnection) {
        model.postInquiry(inquiry)
    }
}
