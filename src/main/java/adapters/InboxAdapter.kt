/*
 * Lists strings as plain text rows built in code, and a tap on any row reports to the listener.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The inbox rows, one text each; a tap goes to the listener. */
class InboxAdapter(private val listener: Listener, private val items: List<String>) :
    RecyclerView.Adapter<InboxAdapter.Row>() {

    interface Listener {
        fun onItemClick()
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * The minimum height is 48dp in pixels, for example 96 px at density 2.0.
         */
        minHeight = (48 * resources.displayMetrics.density).toInt()
    })

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = items[position]
        // The callback carries no position or item, so the listener cannot tell which row was
        // tapped.
        holder.text.setOnClickListener { listener.onItemClick() }
    }

    override fun getItemCount() = items.size
}
