/*
 * Lists search hits as two-line rows, title above description. It reuses GroupAdapter's holder
 * with the same full-width padded TextView and passes the tapped group to SearchItemListener.
 */
package widget

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

/** The groups that match the search of a group list (title, then description); a tap opens one. */
class SearchResultAdapter(
    private val items: ArrayList<FormBuilderDomainDao>,
    private val listener: SearchItemListener
) : RecyclerView.Adapter<GroupAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupAdapter.Holder {
        val text = TextView(parent.context)
        text.layoutParams = RecyclerView.LayoutParams(-1, -2)
        val pad = util.DimenUtils.dp(8)
        text.setPadding(0, pad, 0, pad)
        return GroupAdapter.Holder(text)
    }

    override fun onBindViewHolder(holder: GroupAdapter.Holder, position: Int) {
        val group = items[position]
        holder.text.text = "${group.title}\n${group.description}"
        // The position is read when the row is tapped, not when it was bound, so the group matches
        // the row's current place.
        holder.text.setOnClickListener { listener.onItemClick(items[holder.bindingAdapterPosition]) }
    }

    override fun getItemCount(): Int = items.size
}
