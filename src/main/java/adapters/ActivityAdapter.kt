/*
 * Shows a list of strings as plain text rows built in code, and tells the listener when the list
 * it starts with is empty.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The activity rows, one text each; an empty list is told to the listener. */
class ActivityAdapter(private val listener: Listener, private val items: MutableList<String>) :
    RecyclerView.Adapter<ActivityAdapter.Row>() {

    interface Listener {
        fun onEmpty()
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    init {
        /**
         * Called once, during construction, and only for an empty starting list; later changes to
         * the mutable list never call it.
         */
        if (items.isEmpty()) listener.onEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The minimum height is 48dp in pixels: at density 2.0 that is 96 px.
        minHeight = (48 * resources.displayMetrics.density).toInt()
    })

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = items[position]
    }

    override fun getItemCount() = items.size
}
