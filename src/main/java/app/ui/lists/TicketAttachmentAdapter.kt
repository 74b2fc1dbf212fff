/*
 * Binds each attachment of a fixed list to a two-line row and hands a row tap with that attachment
 * to the listener. The title prefers the attachment's name over its file name.
 */
package app.ui.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.feature_smartgov_lite.R

/** The files of a ticket, by name; a tap opens one. */
class TicketAttachmentAdapter(
    private val listener: Listener,
    private val items: List<AttachmentDomainDao>
) : RecyclerView.Adapter<TicketAttachmentAdapter.Holder>() {

    interface Listener {
        fun onAttachmentClicked(myObj: AttachmentDomainDao)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tvRowTitle)!!
        val subtitle = view.findViewById<TextView>(R.id.tvRowSubtitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = items[position]
        holder.title.text = attachment.name ?: attachment.fileName
        // The subtitle is the last path segment: "a/b.pdf" gives "b.pdf", and a path without '/'
        // is shown whole.
        holder.subtitle.text = ("" + attachment.filePath).substringAfterLast('/')
        holder.itemView.setOnClickListener { listener.onAttachmentClicked(attachment) }
    }
}
