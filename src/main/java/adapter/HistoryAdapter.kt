/*
 * Lists a tax object's monthly reports from a fixed list. Each row shows the period and a status
 * text chosen from the report's status code, and a tap passes the whole report record to the
 * listener.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConstants
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.feature_tax_object.R

/** A tax object's report history: period and status of each month; a tap hands the month on. */
class HistoryAdapter(private val listener: HistoryListener, private val reports: List<DranoZoDomainDao>) :
    RecyclerView.Adapter<HistoryAdapter.Holder>() {

    interface HistoryListener {
        fun onReportReceived(report: DranoZoDomainDao?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val period: TextView = view.findViewById(R.id.tvReportPeriod)!!
        val status: TextView = view.findViewById(R.id.tvReportStatus)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tax_report, parent, false))

    override fun getItemCount() = reports.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val report = reports[position]
        // The month is zero-padded to two digits: periode 3 with tahun 2024 gives "03/2024". Null
        // fields print as 0, so both null gives "00/0".
        holder.period.text = String.format("%02d/%d", report.periode ?: 0, report.tahun ?: 0)
        // Codes 1 to 5 map to their own texts; null, 0 or any unknown code falls to the waiting
        // text.
        holder.status.setText(
            when (report.status) {
                ApiConstants.STATUS_UNREPORTED -> R.string.tax_status_unreported
                ApiConstants.STATUS_RETURNED -> R.string.tax_status_returned
                ApiConstants.STATUS_VERIFIED -> R.string.tax_status_verified
                ApiConstants.STATUS_BILLED -> R.string.tax_status_billed
                ApiConstants.STATUS_PAID -> R.string.tax_status_paid
                else -> R.string.tax_status_waiting
            },
        )
        // The record captured at bind time is passed, not the position.
        holder.itemView.setOnClickListener { listener.onReportReceived(report) }
    }
}
