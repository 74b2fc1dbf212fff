/*
 * Binds each ticket of a fixed list to an item_my_request row with number, category, creation time
 * and a status label, and hands a row tap with its ticket to the listener. createdAt is read as
 * epoch milliseconds, wrapped in a Date and formatted in Indonesian with the full month name and
 * 24-hour time.
 */
package app.ui.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.feature_smartgov_lite.R
import java.text.SimpleDateFormat
import java.util.Date

/** Rows of the user's requests: number, service, date and status; a tap opens the request. */
class MyRequestAdapter(
    private val listener: MyRequestListener,
    private val items: List<TicketDomainDao>
) : RecyclerView.Adapter<MyRequestAdapter.Holder>() {

    interface MyRequestListener {
        fun onTicketClick(ticket: TicketDomainDao)
        fun onCloseRequested()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number = view.findViewById<TextView>(R.id.tvTicketNumber)!!
        val category = view.findViewById<TextView>(R.id.tvCategory)!!
        val createdAt = view.findViewById<TextView>(R.id.tvCreatedAt)!!
        val status = view.findViewById<TextView>(R.id.tvStatus)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_request, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ticket = items[position]
        holder.number.text = ticket.ticketNumber
        holder.category.text = ticket.category
        holder.createdAt.text = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale("id", "ID")).format(Date(ticket.createdAt))
        // The label is a string resource id, so the text follows the app's current language.
        holder.status.setText(statusLabel(ticket.status))
        holder.itemView.setOnClickListener { listener.onTicketClick(ticket) }
    }

    /**
     * statusLabel needs no adapter instance; any code not listed, such as 0, 4 or a negative,
     * falls to the else branch and reads as new.
     */
    companion object {
        /** Status codes: 0 new, 1 in process, 2 approved, 3 rejected, 5 checked in, 6 cancelled. */
        fun statusLabel(status: Int): Int = when (status) {
            1 -> R.string.process
            2 -> R.string.approved
            3 -> R.string.rejected
            5 -> R.string.checkin
            6 -> R.string.cancel
            else -> R.string.new_
        }
    }
}
