/*
 * When clicked, ends the clicked view's loading state. It then passes the payment fragment's
 * showInquiryResult a label made of the nopd string followed directly by the inquiry's noOp,
 * tahunPajak and bulanPajak with no separators, plus the stored layouts and text view.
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

class NopdInquiryClickListener(
    view: View,
    private val fragment: BasePaymentFragment,
    private val layout: LinearLayout,
    private val textView: TextView,
    private val inquiryDao: InquiryDomainDao,
    private val resultLayout: LinearLayout
) : View.OnClickListener {
    
    /**
     * Handles click on NOPD inquiry option
     */
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }
        
        // Build text to display with NOPD info, tax year and month
        val text = fragment.getString(StringRes.nopd) + 
                inquiryDao.noOp + 
                inquiryDao.tahunPajak + 
                inquiryDao.bulanPajak
        
        // Show inquiry result
        fragment.showInquiryResult(layout, textView, text, resultLayout)
    }
}
