/*
 * Opens the add-comment panel on the detail fragment: it resets the fragment's views, shows the
 * comment layout and the toolbar, fills the horizontal attachment list from the detail view model,
 * sets the comment label and hint, and wires the send button to ValidateClickListener. It reads
 * and writes the fragment's binding, detailViewModel and formAdapter directly, so the fragment's
 * view and these members must exist before a tap.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garrodor.detail.ValidateClickListener
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_smartgov_lite.R
import util.LoadingStopper

class CommentPanelClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

    target.resetViews()
            target.binding.layoutAddComment.visibility = View.VISIBLE
            if (target.activity is BaseActivity) {
        val activity = target.activity as BaseActivity
        // If the activity has no such toolbar, findViewById returns null and the !! throws; the
        // catch prints the error and the rest of the setup still runs.
        try {
        val layoutToolbar = activity.findViewById<LinearLayout>(com.valdevel.component_base_feature.R.id.ll_toolbar_transparent)!!
        layoutToolbar.visibility = View.VISIBLE
        } catch (e: Exception) {
        e.printStackTrace()
        }
        }
        // When the attachment list is empty, one entry is added to attachmentPaths' value, which
        // must be non-null here or the !! throws.
        if (target.detailViewModel.getAttachmentList().size == 0) {
        target.detailViewModel.attachmentPaths.value!!.add("")
        }
        val listData = target.detailViewModel.getAttachmentList()
        val mAdapter = target.formAdapter
        mAdapter.submitList(listData)
            mAdapter.notifyDataSetChanged()
            val layoutManager = LinearLayoutManager(target.context, RecyclerView.HORIZONTAL, false)
            target.binding.rvAttachment.setLayoutManager(layoutManager)
            target.binding.rvAttachment.setAdapter(mAdapter)
            target.binding.tvReason.text = target.getString(R.string.reason)
            target.binding.tvReason.visibility = View.VISIBLE
            target.binding.etComment.hint = target.getString(R.string.put_reason)
            target.binding.tvReason.visibility = View.GONE
            target.binding.etComment.hint = target.getString(R.string.put_comment)
            target.binding.tvCommentTitle.text = target.getString(R.string.comment)
            // Send taps go to ValidateClickListener, built with the send button and this fragment.
            target.binding.btnSend.setOnClickListener(ValidateClickListener(target.binding.btnSend, target))
    }
}
