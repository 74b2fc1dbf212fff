/*
 * When clicked, ends any loading state tied to the clicked view. It then passes the payment
 * fragment's showInquiryResult a label made of the bphtb_number string directly followed by the
 * inquiry's nomorTagihan, together with the layouts and text view given at construction.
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

class BphtbNumberClickListener(
    view: View,
    private val fragment: BasePaymentFragment,
    private val layout: LinearLayout,
    private val textView: TextView,
    private val inquiryDao: InquiryDomainDao,
    private val resultLayout: LinearLayout
) : View.OnClickListener {
    
    /**
     * Handles click on BPHTB number inquiry option
     */
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }
        
        // Build text to display with bill number
        val text = fragment.getString(StringRes.bphtb_number) + inquiryDao.nomorTagihan
        
        // Show inquiry result
        fragment.showInquiryResult(layout, textView, text, resultLayout)
    }
}
