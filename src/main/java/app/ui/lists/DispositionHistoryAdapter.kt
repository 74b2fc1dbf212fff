/*
 * Binds each history entry of a fixed list to a two-line row: the description as title, and the
 * creation time as subtitle, in Indonesian with day, full month name, year and 24-hour time.
 */
package app.ui.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import co.id.valdevel.domain_garrodor.data.TicketHistoryDomainDao
import com.valdevel.feature_smartgov_lite.R
import java.text.SimpleDateFormat

/** The steps a ticket went through: what happened and when. */
class DispositionHistoryAdapter(private val items: List<TicketHistoryDomainDao>) :
    RecyclerView.Adapter<DispositionHistoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tvRowTitle)!!
        val subtitle = view.findViewById<TextView>(R.id.tvRowSubtitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val history = items[position]
        holder.title.text = history.description
        // createdAt goes straight to SimpleDateFormat.format(Object), which accepts only a Date or
        // a Number of epoch milliseconds and throws on anything else.
        holder.subtitle.text = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale("id", "ID")).format(history.createdAt)
    }
}
