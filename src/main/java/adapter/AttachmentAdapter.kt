/*
 * Binds attachment records through ListAdapter, so the screen swaps data with submitList and
 * DiffUtil decides which rows to rebind. Each row's three buttons fan out to several Listener
 * callbacks at once, one per screen's naming, and a screen overrides only those it needs. Pick and
 * remove report the row's current adapter position; the template button reports the record itself.
 */
package adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.R

/**
 * The documents of a tax request: name (* when required), the picked file, and the pick/view,
 * remove and template buttons. Each screen listens under its own names, so every callback has an
 * empty default.
 */
class AttachmentAdapter(private val listener: Listener) :
    ListAdapter<TaxAttachmentDomainDao, AttachmentAdapter.Holder>(Same) {

    interface Listener {
        fun onAttachmentPicked(position: Int, fileName: String) {}
        fun onNopdSelected(position: Int, fileUrl: String?) {}
        fun onAttachmentSelected(document: TaxAttachmentDomainDao) {}
        fun onAttachmentRemoved(position: Int) {}
        fun onWelreTixDeleted(selectedNpwpd: Int) {}
        fun onDownloadRequested(dao: TaxAttachmentDomainDao) {}
        fun onFilePicked(filePath: String?) {}
        fun onDocumentClicked(position: Int, uploadPath: String?) {}
        fun onDeleteAttachment(position: Int) {}
        fun onTemplateDownload(attachmentRequired: TaxAttachmentDomainDao) {}
    }

    /** The request detail's names for the same callbacks (CustomMyDetailFragment). */
    interface AttachmentActions : Listener

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvAttachmentName)!!
        val file: TextView = view.findViewById(R.id.tvAttachmentFile)!!
        val pick: View = view.findViewById(R.id.btnAttachmentPick)!!
        val remove: View = view.findViewById(R.id.btnAttachmentRemove)!!
        val template: View = view.findViewById(R.id.btnAttachmentTemplate)!!
    }

    /**
     * Both checks use identity. A new list of fresh but equal objects redraws every row, and an
     * object changed in place counts as unchanged, so it is not rebound.
     */
    private object Same : DiffUtil.ItemCallback<TaxAttachmentDomainDao>() {
        override fun areItemsTheSame(oldItem: TaxAttachmentDomainDao, newItem: TaxAttachmentDomainDao) = oldItem === newItem
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: TaxAttachmentDomainDao, newItem: TaxAttachmentDomainDao) = oldItem === newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tax_attachment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val dao = getItem(position)
        // status 1 marks a required document: a name of "Invoice" shows as "Invoice *".
        holder.name.text = if (dao.status == 1) "${dao.namaJenisLampiran} *" else dao.namaJenisLampiran
        val path = dao.filePath.orEmpty()
        // Shows the last path segment: "/storage/docs/a.pdf" becomes "a.pdf". A path with no slash
        // is shown whole, and a null path shows nothing.
        holder.file.text = path.substringAfterLast('/')
        // The remove button appears only once a file path is set.
        holder.remove.visibility = if (path.isEmpty()) View.GONE else View.VISIBLE
        holder.template.visibility = if (dao.templateFileName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.pick.setOnClickListener {
            // The position is read at tap time because the bind-time position goes stale after
            // inserts or removes. It is NO_POSITION (-1) when the row is no longer bound.
            val at = holder.bindingAdapterPosition
            // This callback gets the bind-time path with null turned into "", while the other two
            // get the raw nullable filePath.
            listener.onAttachmentPicked(at, path)
            listener.onNopdSelected(at, dao.filePath)
            listener.onDocumentClicked(at, dao.filePath)
        }
        holder.remove.setOnClickListener {
            val at = holder.bindingAdapterPosition
            listener.onAttachmentRemoved(at)
            listener.onWelreTixDeleted(at)
            listener.onDeleteAttachment(at)
        }
        holder.template.setOnClickListener {
            // The template callbacks get the bound record, not a position.
            listener.onDownloadRequested(dao)
            listener.onAttachmentSelected(dao)
            listener.onTemplateDownload(dao)
        }
    }
}
