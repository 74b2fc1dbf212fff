/*
 * Shows a list of bills and reports a tapped bill through one stored lambda. The two public
 * constructors adapt the two listener interfaces to that lambda, so the bind code is the same for
 * both. The OnItemClickListener form always makes rows tappable.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.CurrencyFormatter
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R

/** Bills: period, number, total and status; a tap hands the bill to the screen's listener. */
class InquiryAdapter private constructor(
    private val onSelect: (InquiryDomainDao) -> Unit,
    private val inquiries: List<InquiryDomainDao>,
    private val selectable: Boolean,
) : RecyclerView.Adapter<InquiryAdapter.Holder>() {

    /**
     * With selectable false, the rows are drawn but taps do nothing.
     */
    constructor(listener: InquiryListener, inquiries: List<InquiryDomainDao>, selectable: Boolean) :
        this({ listener.onInquirySelected(it) }, inquiries, selectable)

    constructor(listener: OnItemClickListener, inquiries: List<InquiryDomainDao>) :
        this({ listener.onInquiryClick(it) }, inquiries, true)

    interface InquiryListener {
        fun onInquirySelected(data: InquiryDomainDao?)
    }

    interface OnItemClickListener {
        fun onInquiryClick(dao: InquiryDomainDao)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val period: TextView = view.findViewById(R.id.tvBillPeriod)!!
        val number: TextView = view.findViewById(R.id.tvBillNumber)!!
        val total: TextView = view.findViewById(R.id.tvBillTotal)!!
        val status: TextView = view.findViewById(R.id.tvBillStatus)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tax_bill, parent, false))

    override fun getItemCount() = inquiries.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val inquiry = inquiries[position]
        // Uses periodePajak when it is non-null, else the year as text. With both null, the
        // concatenation yields "null".
        holder.period.text = inquiry.periodePajak ?: ("" + inquiry.tahunPajak)
        holder.number.text = inquiry.nomorTagihan
        // A null total is formatted as "0". The formatter gets the number as a string, so 150000
        // passes as "150000", and the result is prefixed with "Rp ".
        holder.total.text = "Rp " + CurrencyFormatter.format("" + (inquiry.totalTagihan ?: 0))
        holder.status.text = inquiry.statusTagihan
        // selectable is checked at tap time, inside the listener.
        holder.itemView.setOnClickListener { if (selectable) onSelect(inquiry) }
    }
}
