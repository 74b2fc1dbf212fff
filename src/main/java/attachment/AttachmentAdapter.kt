/*
 * Shows the tax documents, with the whole list replaced through submitList. Each row is drawn from
 * its attachment at bind time: a star on the name when status is 1, the last segment of the picked
 * path, a remove button only when a path exists, and a template button only when a template file
 * name exists. Pick and remove report the holder's current position, while template reports the
 * attachment itself.
 */
package attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.R

/** The documents of a PBB service request: name (* when required), the picked file, pick/view, remove, template. */
class AttachmentAdapter(private val listener: Listener) : RecyclerView.Adapter<AttachmentAdapter.Holder>() {

    interface Listener {
        fun onFileClick(position: Int, filePath: String?)
        fun onFileValidated(filePath: String?)
        fun onAttachmentDelete(position: Int)
        fun onAttachmentDownload(attachment: TaxAttachmentDomainDao)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvAttachmentName)!!
        val file: TextView = view.findViewById(R.id.tvAttachmentFile)!!
        val pick: View = view.findViewById(R.id.btnAttachmentPick)!!
        val remove: View = view.findViewById(R.id.btnAttachmentRemove)!!
        val template: View = view.findViewById(R.id.btnAttachmentTemplate)!!
    }

    private var items: List<TaxAttachmentDomainDao> = emptyList()

    fun submitList(list: List<TaxAttachmentDomainDao>) {
        items = list
        // The new list may differ in size and order and no diff is computed, so every row is
        // redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tax_attachment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val dao = items[position]
        holder.name.text = if (dao.status == 1) "${dao.namaJenisLampiran} *" else dao.namaJenisLampiran
        // A null path is treated as empty, which shows no file name and hides remove.
        val path = dao.filePath.orEmpty()
        holder.file.text = path.substringAfterLast('/')
        holder.remove.visibility = if (path.isEmpty()) View.GONE else View.VISIBLE
        holder.template.visibility = if (dao.templateFileName.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The listener gets the path as it was at bind time, or null when none is picked.
        holder.pick.setOnClickListener { listener.onFileClick(holder.bindingAdapterPosition, dao.filePath) }
        holder.remove.setOnClickListener { listener.onAttachmentDelete(holder.bindingAdapterPosition) }
        holder.template.setOnClickListener { listener.onAttachmentDownload(dao) }
    }
}
