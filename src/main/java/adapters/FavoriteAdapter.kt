/*
 * Lists favourite records as plain text rows built in code, each showing the record's name; a tap
 * passes that record to the listener.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_common.data.AllaToDao

/** The user's favourites, one row with the name each; a tap hands the favourite to the listener. */
class FavoriteAdapter(private val listener: Listener, private val items: List<AllaToDao>) :
    RecyclerView.Adapter<FavoriteAdapter.Row>() {

    interface Listener {
        fun onFavoriteClick(item: AllaToDao)
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * The minimum row height is 48dp converted to pixels: at density 3.0 that is 144 px.
         */
        minHeight = (48 * resources.displayMetrics.density).toInt()
    })

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.text.text = item.name
        // The record captured at bind time is passed, so the listener receives the object, not a
        // position.
        holder.text.setOnClickListener { listener.onFavoriteClick(item) }
    }

    override fun getItemCount() = items.size
}
