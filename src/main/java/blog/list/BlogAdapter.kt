/*
 * Binds a list of blogs to RecyclerView rows built from one item layout that holds both a large
 * header block and a compact list block. onCreateViewHolder inflates that layout, throws if any
 * required child view is absent and wraps the views in BlogViewHolder. onBindViewHolder shows one
 * of the two blocks per position, fills image, title, date and status, and sets a
 * BlogItemClickListener. Clicks reach the caller only through the OnBlogClickListener passed in,
 * and both status labels get their look from applyStatus.
 */
package blog.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.constants.AppConstants
import app.image.ImageLoader
import blog.databinding.ItemBlogBinding
import blog.res.CommonColorRes
import blog.res.CommonDrawableRes
import blog.res.CommonIdRes
import blog.res.CommonLayoutRes
import blog.res.CommonStringRes
import com.valdevel.component_design.RasioImageView
import com.valdevel.component_design.image.ImageViewRounded
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_utils.data.BlogDomainDao
import com.google.android.play.core.assetpacks.x0_2
import app.res.DateUtils

/**
 * blogs is read by index and is not copied here, so changes to it show only after the usual
 * RecyclerView notify calls. showHeader enables the header block, and showStatus toggles the
 * status label in both blocks.
 */
class BlogAdapter(
    val listener: OnBlogClickListener,
    val blogs: List<BlogDomainDao>,
    val showHeader: Boolean,
    val showStatus: Boolean
) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * The only callback the adapter exposes; BlogItemClickListener calls it with the blog bound to
     * the tapped row.
     */
    interface OnBlogClickListener {
        fun onBlogClick(blog: BlogDomainDao)
    }

    override fun getItemCount(): Int = this.blogs.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a BlogViewHolder for every viewType.
        val viewHolder = holder as BlogViewHolder
        val blog = this.blogs[position]
        // The first item and every tenth one use the large header layout
        if (this.showHeader && (position == 0 || position % 10 == 0)) {
            // 0 and 8 are View.VISIBLE and View.GONE, so the list block takes no space while the
            // header shows. For example, position 10 gets the header and position 11 the list.
            // With showHeader false, every row takes the else branch.
            viewHolder.headerLayout.visibility = 0
            viewHolder.listLayout.visibility = 8
            ImageLoader.load(
                ValdevelApp.getInstance(),
                blog.thumbnailPath,
                false,
                viewHolder.headerImage,
                CommonDrawableRes.ic_app,
                CommonDrawableRes.ic_app
            )
            viewHolder.headerTitle.text = blog.title
            // The pattern gives the day, the full month name, a four-digit year and 24-hour time,
            // formatted from createdAt.
            viewHolder.headerDate.text = DateUtils.formatDate(blog.createdAt, "dd MMMM yyyy HH:mm")
            // The label is hidden when showStatus is false, yet applyStatus still sets its text
            // and colors.
            val statusVisibility = if (this.showStatus) 0 else 8
            viewHolder.headerStatus.visibility = statusVisibility
            applyStatus(viewHolder.headerStatus, blog.status)
        } else {
            // Both visibilities are set on every bind because holders are recycled, so a row that
            // last showed the header must hide it again.
            viewHolder.headerLayout.visibility = 8
            viewHolder.listLayout.visibility = 0
            ImageLoader.load(
                ValdevelApp.getInstance(),
                blog.thumbnailPath,
                false,
                viewHolder.listImage,
                CommonDrawableRes.ic_app,
                CommonDrawableRes.ic_app
            )
            viewHolder.listTitle.text = blog.title
            viewHolder.listDate.text = DateUtils.formatDate(blog.createdAt, "dd MMMM yyyy HH:mm")
            val statusVisibility2 = if (this.showStatus) 0 else 8
            viewHolder.listStatus.visibility = statusVisibility2
            applyStatus(viewHolder.listStatus, blog.status)
        }
        // For a blog with id 42 the tag is "adapter blog 42".
        val tag = "adapter blog ${blog.id}"
        viewHolder.container.tag = tag
        // A new listener replaces the one left from the holder's previous item, so a tap reports
        // the blog bound now.
        viewHolder.container.setOnClickListener(BlogItemClickListener(viewHolder.container, this, blog))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val rootView = LayoutInflater.from(parent.context)
            .inflate(CommonLayoutRes.item_blog, parent, false)
        // Each required child is looked up by id in turn. An absent one throws
        // NullPointerException carrying the resource name, so a faulty layout fails when the
        // holder is created rather than at bind.
        val ivBlog: ImageViewRounded? = x0_2.E(rootView, CommonIdRes.iv_blog)
        if (ivBlog == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.iv_blog)
            )
        }
        val imageViewBlog = ivBlog
        val ivHeader: RasioImageView? = x0_2.E(rootView, CommonIdRes.iv_header)
        if (ivHeader == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.iv_header)
            )
        }
        val headerImage = ivHeader
        val llCommon: LinearLayout? = x0_2.E(rootView, CommonIdRes.ll_common)
        if (llCommon == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.ll_common)
            )
        }
        val listLayout = llCommon
        val rlHeader: RelativeLayout? = x0_2.E(rootView, CommonIdRes.rl_header)
        if (rlHeader == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.rl_header)
            )
        }
        val headerLayout = rlHeader
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        val container = rootView as RelativeLayout
        val tvBlogDate: TextView? = x0_2.E(rootView, CommonIdRes.tv_blog_date)
        if (tvBlogDate == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_blog_date)
            )
        }
        val listDate = tvBlogDate
        val tvBlogTitle: TextView? = x0_2.E(rootView, CommonIdRes.tv_blog_title)
        if (tvBlogTitle == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_blog_title)
            )
        }
        val listTitle = tvBlogTitle
        val tvHeaderDate: TextView? = x0_2.E(rootView, CommonIdRes.tv_header_date)
        if (tvHeaderDate == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_header_date)
            )
        }
        val headerDate = tvHeaderDate
        val tvHeaderStatus: TextView? = x0_2.E(rootView, CommonIdRes.tv_header_status)
        if (tvHeaderStatus == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_header_status)
            )
        }
        val headerStatus = tvHeaderStatus
        val tvHeaderTitle: TextView? = x0_2.E(rootView, CommonIdRes.tv_header_title)
        if (tvHeaderTitle == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_header_title)
            )
        }
        val headerTitle = tvHeaderTitle
        val tvStatus: TextView? = x0_2.E(rootView, CommonIdRes.tv_status)
        if (tvStatus == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_status)
            )
        }
        val listStatus = tvStatus
        // The arguments are positional and must follow the binding constructor's order. container
        // fills both the root slot and the item container slot.
        val binding = ItemBlogBinding(container, imageViewBlog, headerImage, listLayout, headerLayout, container, listDate, listTitle, headerDate, headerStatus, headerTitle, listStatus)
        return BlogViewHolder(binding)
    }

    companion object {
        /**
         * Only STATUS_PUBLISHED gets the publish text in green on a light green tint. Every other
         * value, unknown ones included, gets the unpublish text in black on grey. Strings and
         * colors are resolved through the application instance rather than the view's context.
         */
        fun applyStatus(view: TextView, status: Int) {
            var statusText = ValdevelApp.getInstance().getString(CommonStringRes.unpublish)
            var textColor = CommonColorRes.black_2
            var bgTintColor = CommonColorRes.grey_3
            if (status == AppConstants.STATUS_PUBLISHED) {
                textColor = CommonColorRes.green_2
                bgTintColor = CommonColorRes.green_5
                statusText = ValdevelApp.getInstance().getString(CommonStringRes.publish)
            }
            view.text = statusText
            view.setTextColor(ContextCompat.getColor(ValdevelApp.getInstance(), textColor))
            view.backgroundTintList = ContextCompat.getColorStateList(ValdevelApp.getInstance(), bgTintColor)
        }
    }

    /**
     * Keeps direct references to the views of both blocks so that binding needs no lookups;
     * onBindViewHolder picks which block is visible.
     */
    class BlogViewHolder(binding: ItemBlogBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
        val container: RelativeLayout
        val headerLayout: RelativeLayout
        val headerImage: RasioImageView
        val headerDate: TextView
        val headerTitle: TextView
        val headerStatus: TextView
        val listLayout: LinearLayout
        val listImage: ImageViewRounded
        val listTitle: TextView
        val listDate: TextView
        val listStatus: TextView

        init {
            this.container = binding.itemContainer
            this.headerLayout = binding.rlHeader
            this.headerImage = binding.ivHeader
            this.headerDate = binding.tvHeaderDate
            this.headerTitle = binding.tvHeaderTitle
            this.headerStatus = binding.tvHeaderStatus
            this.listLayout = binding.llCommon
            this.listImage = binding.ivBlog
            this.listTitle = binding.tvBlogTitle
            this.listDate = binding.tvBlogDate
            this.listStatus = binding.tvStatus
        }
    }
}
