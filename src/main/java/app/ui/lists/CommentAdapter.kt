/*
 * Binds each comment of a fixed list into an item_comment row with name, text and its attachments
 * one per line; the files line is hidden when there are none, and the delete action shows only
 * when the comment's flag allows it. The adapter never removes anything itself: the delete tap
 * only reports the row and comment to the listener.
 */
package app.ui.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import com.valdevel.feature_smartgov_lite.R

/** The comments of a ticket: author, text and file names; the author's own can be withdrawn. */
class CommentAdapter(
    private val fragment: Fragment,
    private val items: List<CommentDomainDao>,
    private val listener: Listener
) : RecyclerView.Adapter<CommentAdapter.Holder>() {

    interface Listener {
        fun onDeleteComment(position: Int, myObj: CommentDomainDao)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.tvCommentName)!!
        val text = view.findViewById<TextView>(R.id.tvCommentText)!!
        val files = view.findViewById<TextView>(R.id.tvCommentFiles)!!
        val delete = view.findViewById<TextView>(R.id.tvCommentDelete)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_comment, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val comment = items[position]
        holder.name.text = comment.name
        holder.text.text = comment.comment
        // Each attachment shows its file name, or its path when the name is null.
        holder.files.text = comment.attachments.joinToString("\n") { "" + (it.fileName ?: it.filePath) }
        holder.files.visibility = if (comment.attachments.isEmpty()) View.GONE else View.VISIBLE
        holder.delete.visibility = if (comment.showDeleteAction) View.VISIBLE else View.GONE
        // The position is read at tap time, so it stays right after earlier rows are removed; it
        // is -1 if the row is no longer bound.
        holder.delete.setOnClickListener { listener.onDeleteComment(holder.bindingAdapterPosition, comment) }
    }
}
