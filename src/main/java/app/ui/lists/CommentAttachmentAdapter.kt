package app.ui.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.feature_smartgov_lite.R

/** The files picked for a new comment: a tap opens one, a long press removes it. */
class CommentAttachmentAdapter(private val listener: Listener) : RecyclerView.Adapter<CommentAttachmentAdapter.Holder>() {

    interface Listener {
        fun onAddAttachmentClicked()
        fun onAttachmentItemClicked(idx: Int, filePath: String?)
        fun onRemoveAttachment()
    }

    /** The picked files' paths, as the screen's view model keeps them. */
    var items: List<String> = ArrayList()

    /** The list is kept, not copied: files the screen adds to it show after a notify. */
    fun submitList(list: List<String>) {
        items = list
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tvRowTitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = items[position]
        // The empty entry (the first) is the tile that adds a file.
        if (path.isEmpty()) {
            holder.title.setText(R.string.attach)
            holder.itemView.setOnClickListener { listener.onAddAttachmentClicked() }
            holder.itemView.setOnLongClickListener(null)
            return
        }
        holder.title.text = path.substringAfterLast('/')
        holder.itemView.setOnClickListener { listener.onAttachmentItemClicked(holder.bindingAdapterPosition, path) }
        holder.itemView.setOnLongClickListener { listener.onAttachmentItemClicked(holder.bindingAdapterPosition, path); listener.onRemoveAttachment(); true }
    }
}
