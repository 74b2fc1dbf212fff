/*
 * When clicked, ends the view's loading state and decides whether the payment fragment may process
 * a payment for the given periode. The decision reads the fragment's attempt count, inquiry
 * result, inquiry, status code and periode type. It ends in one of three outcomes: processPayment,
 * the periode warning, or doing nothing.
 */
package payment.actions

import android.view.View

import loading.LoadingStopper
import text.StringPadder
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import invoice.InvoiceStatus
import constants.AppConstants
import strings.StringReplacer

import java.util.Calendar

class PeriodeCheckClickListener(
    view: View,
    private val periode: String,
    private val fragment: BasePaymentFragment
) : View.OnClickListener {
    
    /**
     * Handles click on periode check button
     */
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }
        
        // Check if periode is A or B
        if (!StringReplacer.check(periode, InvoiceStatus.statusA, false)) {
            if (!StringReplacer.check(periode, InvoiceStatus.statusB, false)) {
                // Check if threshold passed or inquiry result exists
                if (fragment.attemptCount <= InvoiceStatus.threshold && fragment.inquiryResult == null) {
                    // Do nothing
                } else {
                    // Check if inquiry exists
                    if (fragment.inquiry != null) {
                        // Check status code
                        val statusCode = "" + fragment.statusCode
                        
                        // Prefixing an empty string turns values into text, so a null compares as
                        // the text null. If the status code is not typeA and the periode type is
                        // neither typeB nor typeC, the payment is processed at once. A periode
                        // type of typeB always shows the warning. Any other case, such as status
                        // code typeA or type typeC, pays only when the period matches last month.
                        if (statusCode != AppConstants.typeA && 
                            ("" + fragment.periodeType) != AppConstants.typeB && 
                            ("" + fragment.periodeType) != AppConstants.typeC) {
                            // Process payment for other codes
                            fragment.processPayment()
                        } else if (("" + fragment.periodeType) != AppConstants.typeB) {
                            // Calculate previous month
                            val calendar = Calendar.getInstance()
                            // Subtracting one month rolls back across the year, so in January the
                            // calendar moves to December of the previous year and the month
                            // becomes 12.
                            calendar.add(Calendar.MONTH, -1)
                            
                            val year = calendar.get(Calendar.YEAR)
                            val month = calendar.get(Calendar.MONTH) + 1 // Calendar months start at 0
                            
                            // formattedMonth is used only for months 10 to 12; months below 10 are
                            // padded with the zero argument instead.
                            val formattedMonth = StringPadder.pad("", month)
                            
                            // Combine year and month, single-digit months prefixed with a zero
                            val yearMonthStr = year.toString() + if (month < 10) StringPadder.pad("0", month) else formattedMonth
                            
                            // Compare with inquiry period
                            if (yearMonthStr != "" + fragment.inquiry!!.periodePajak) {
                                // A mismatch between last month's year-month string and the
                                // inquiry's periodePajak shows the warning; a match processes the
                                // payment.
                                BasePaymentFragment.showPeriodeWarning(fragment)
                            } else {
                                fragment.processPayment()
                            }
                        } else {
                            BasePaymentFragment.showPeriodeWarning(fragment)
                        }
                    }
                }
            }
        }
    }
}
