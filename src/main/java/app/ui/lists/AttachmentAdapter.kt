/*
 * Shows a list of attachment path strings as editable cards. An empty string at position 0 is the
 * add slot; any other entry shows either an image preview or a grey tile labelled with its file
 * extension. onCreateViewHolder checks the row's views by id and stores the parent's context,
 * which onBindViewHolder later needs for non-image colours. Taps go through
 * AttachmentItemClickListener and AttachmentRemoveClickListener to the AttachmentActions passed
 * in, and list diffs compare items by string equality alone.
 */
package app.ui.lists

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.res.PermissionHelper
import com.valdevel.core.ValdevelApp
import com.google.android.play.core.assetpacks.x0_2
import databinding.ItemAttachEditableBinding
import image.ImageLoader
import resources.ColorRes
import resources.DrawableRes
import resources.IdRes
import resources.LayoutRes

class AttachmentAdapter(
    val listener: AttachmentActions
) : ListAdapter<String, RecyclerView.ViewHolder>(AttachmentDiffCallback()) {

    /**
     * Null until the first onCreateViewHolder runs; the non-image branch of onBindViewHolder
     * dereferences it with !!.
     */
    var context: Context? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = holder as AttachmentViewHolder
        val data = getItem(position)
        // Cleared on every bind because holders are recycled; only non-image entries containing a
        // dot set it again below.
        item.typeLabel.text = null

        val addButton = item.addButton
        val closeButton = item.closeButton

        // An empty first item is the add-attachment slot.
        if (position == 0 && data == "") {
            // INVISIBLE rather than GONE keeps the close button's space in the row.
            closeButton.visibility = View.INVISIBLE
            addButton.visibility = View.VISIBLE
            // Passes no source, only the dashed-outline drawable as both placeholder and error
            // image.
            ImageLoader.load(
                ValdevelApp.application(), null, true, item.photo, DrawableRes.shape_rounded_8_transparent_dash_primary_3,
                DrawableRes.shape_rounded_8_transparent_dash_primary_3
            )
        } else {

            if (!TextUtils.isEmpty(data) && data.contains(".")) {
                // The contains check makes a last part after a dot exist: "scan.pdf" labels "pdf", "scan." gives
                // an empty label.
                val splitText = data.split(".").toTypedArray()
                // Image entries get no extension label, because their preview stands in for it.
                if (!PermissionHelper.isImage(data)) {
                    item.typeLabel.text = splitText.last()
                }
            }

            closeButton.visibility = View.VISIBLE
            addButton.visibility = View.GONE

            if (PermissionHelper.isImage(data)) {
                ImageLoader.load(context, data, true, item.photo, DrawableRes.ic_app, DrawableRes.ic_app)
            } else {
                // Clears any picture left on a recycled holder before the grey tile is applied.
                item.photo.setImageResource(0)
                item.photo.setBackgroundColor(ContextCompat.getColor(context!!, ColorRes.grey_3))
            }
        }

        // Both listeners are rebuilt on each bind so they capture this row's current position and
        // data.
        item.container.setOnClickListener(AttachmentItemClickListener(item.container, position, data, this))

        closeButton.setOnClickListener(AttachmentRemoveClickListener(closeButton, this, data))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.item_attach_editable, parent, false)
        // missingId always holds the id being checked, so the exception below names the first
        // missing view. The checks run in order: add, close, photo, rl_foto, type label.
        var missingId = IdRes.iv_add
        val addButton = x0_2.E<ImageView>(v, missingId)
        if (addButton != null) {
            missingId = IdRes.iv_close
            val closeButton = x0_2.E<ImageView>(v, missingId)
            if (closeButton != null) {
                missingId = IdRes.iv_foto
                val photo = x0_2.E<ImageView>(v, missingId)
                if (photo != null) {
                    // The inflated root is cast to RelativeLayout; a layout whose root is another
                    // type throws here.
                    val root = v as RelativeLayout
                    missingId = IdRes.rl_foto
                    if (x0_2.E<RelativeLayout>(v, missingId) != null) {
                        missingId = IdRes.tv_type
                        val typeLabel = x0_2.E<TextView>(v, missingId)
                        if (typeLabel != null) {
                            val viewBinding = ItemAttachEditableBinding(root, addButton, closeButton, photo, root, typeLabel)
                            context = parent.context
                            return AttachmentViewHolder(viewBinding)
                        }
                    }
                }
            }
        }
        // Only reached when one of the checks above found no view.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    class AttachmentViewHolder(binding: ItemAttachEditableBinding) : RecyclerView.ViewHolder(binding.root) {
        val container = binding.container
        val photo = binding.ivFoto
        val typeLabel = binding.tvType
        val addButton = binding.ivAdd
        val closeButton = binding.ivClose
    }

    /**
     * onAddClicked serves only the empty slot at position 0, and onItemClicked serves every other
     * row. onRemoveClicked carries no position or data.
     */
    interface AttachmentActions {
        fun onItemClicked(position: Int, data: String?)
        fun onRemoveClicked()
        fun onAddClicked()
    }

    /**
     * Items are identified by the string alone, so a renamed path counts as a remove plus an
     * insert rather than a content change.
     */
    class AttachmentDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }
}
