/*
 * bind casts the root to RelativeLayout and finds each child by id. Every lookup is asserted with
 * !!, so a missing view throws NullPointerException at bind time rather than at first use. The
 * fields are the list, the empty-state group with its icon, texts and reload button, and the
 * swipe-refresh container.
 */
package com.valdevel.feature_utils.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.valdevel.feature_utils.R

/** Views of layout fragment_blog. */
class FragmentBlogBinding(
    private val rootView: RelativeLayout,
    val rvBlog: RecyclerView,
    val llEmpty: LinearLayout,
    val ivEmpty: ImageView,
    val tvEmptyTitle: TextView,
    val tvEmptyDetail: TextView,
    val swipeRefresh: SwipeRefreshLayout,
    val btnEmptyReload: Button
) : ViewBinding {
    /**
     * The root is kept private and is reachable only through getRoot.
     */
    override fun getRoot(): RelativeLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentBlogBinding(
            view as RelativeLayout,
            view.findViewById(R.id.rv_blog)!!,
            view.findViewById(R.id.ll_empty)!!,
            view.findViewById(R.id.iv_empty)!!,
            view.findViewById(R.id.tv_empty_title)!!,
            view.findViewById(R.id.tv_empty_detail)!!,
            view.findViewById(R.id.swipe_refresh)!!,
            view.findViewById(R.id.btn_empty_reload)!!
        )
    }
}
