/*
 * Shows image paths in a grid of square cells and reports taps to a listener. onCreateViewHolder
 * sizes each cell to itemSize. onBindViewHolder makes position 0, or any empty path, the add cell,
 * and binds every other cell with Glide, a delete button and a tap. Diff compares paths as plain
 * strings.
 */
package com.valdevel.component_base_feature.cameraExpert

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdevel.component_base_feature.R
import java.io.File

/**
 * Square cells of the camera expert grid: slot 0 (the empty placeholder) adds an image, the
 * others show their image, open it on a tap and remove it with their delete button.
 */
class CameraExpertAdapter(
    private val listener: CameraExpertListener,
    private val itemSize: Int
) : ListAdapter<String, CameraExpertAdapter.ImageHolder>(Diff) {

    interface CameraExpertListener {
        fun onPickerOptionSelected(index: Int, filePath: String?)
        fun onItemRemoved(index: Int)
        fun onAddClicked()
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_camera_expert)!!
        val remove: ImageView = view.findViewById(R.id.iv_camera_expert_remove)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_camera_expert, parent, false)
        view.layoutParams.width = itemSize
        view.layoutParams.height = itemSize
        return ImageHolder(view)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val path = getItem(position)
        // The position is checked as well as the path, so even a non-empty path at position 0
        // shows as the add cell.
        if (position == 0 || path.isEmpty()) {
            holder.image.setImageResource(R.drawable.ic_add_square)
            holder.remove.visibility = View.GONE
            holder.itemView.setOnClickListener { listener.onAddClicked() }
        } else {
            Glide.with(holder.image).load(File(path)).into(holder.image)
            holder.remove.visibility = View.VISIBLE
            // bindingAdapterPosition is read at click time, so the index reflects moves since
            // binding; it is RecyclerView.NO_POSITION (-1) once the holder is unbound.
            holder.remove.setOnClickListener { listener.onItemRemoved(holder.bindingAdapterPosition) }
            holder.itemView.setOnClickListener { listener.onPickerOptionSelected(holder.bindingAdapterPosition, path) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<String>() {
        /**
         * The path serves as both identity and content, so a slot whose path is replaced counts as
         * a new item and is rebound.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
}
