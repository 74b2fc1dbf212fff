/*
 * When clicked, ends the clicked view's loading state. It then passes the payment fragment a label
 * made of the nop string, the inquiry's noOp and its tahunPajak, joined with no separator, along
 * with the layouts and text view given at construction.
 */
package payment.actions

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import loading.LoadingStopper
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import res.StringRes

class NopInquiryClickListener(
    view: View,
    private val fragment: BasePaymentFragment,
    private val layout: LinearLayout,
    private val textView: TextView,
    private val inquiryDao: InquiryDomainDao,
    private val resultLayout: LinearLayout
) : View.OnClickListener {
    
    /**
     * Handles click on NOP inquiry option
     */
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }
        
        // Build text to display with NOP info and tax year
        val text = fragment.getString(StringRes.nop) + inquiryDao.noOp + inquiryDao.tahunPajak
        
        // Show inquiry result
        fragment.showInquiryResult(layout, textView, text, resultLayout)
    }
}
