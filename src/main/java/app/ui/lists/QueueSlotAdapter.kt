package app.ui.lists

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.feature_garrodor.R

/**
 * The request form's queue days or sessions (the view model's lists), one row with its label
 * each; the chosen one is marked, and a tap hands the row's position and item to onClick.
 */
class QueueSlotAdapter<T>(
    private val items: List<T>, private val label: (T) -> String, private val chosen: (T) -> Boolean,
    private val onClick: (Int, T) -> Unit
) : RecyclerView.Adapter<QueueSlotAdapter.Row>() {

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    })

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.text.text = label(item)
        val isChosen = chosen(item)
        holder.text.setBackgroundColor(ContextCompat.getColor(holder.text.context, if (isChosen) R.color.primary_1 else R.color.grey_5))
        holder.text.setTextColor(if (isChosen) Color.WHITE else Color.BLACK)
        holder.text.setOnClickListener { onClick(position, item) }
    }

    override fun getItemCount() = items.size
}
