/*
 * Binds blogs to fixed-width card rows for a horizontal RecyclerView. onCreateViewHolder inflates
 * the card layout, checks its three child views and wraps them in HorizontalBlogViewHolder.
 * onBindViewHolder sizes and spaces each card, loads the thumbnail and fills title and date. It
 * also sets a HorizontalBlogItemClickListener, which reports the blog to the
 * OnHorizontalBlogClickListener given to the constructor.
 */
package blog.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.util.DimenUtils
import blog.databinding.ItemBlogHorizontalBinding
import blog.res.CommonDrawableRes
import blog.res.CommonIdRes
import blog.res.CommonLayoutRes
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_utils.data.BlogDomainDao
import com.google.android.play.core.assetpacks.x0_2
import app.res.DateUtils

/**
 * itemWidth is in pixels and overrides the layout's width on every bind.
 */
class HorizontalBlogAdapter(
    val listener: OnHorizontalBlogClickListener,
    val blogs: List<BlogDomainDao>,
    val itemWidth: Int
) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    interface OnHorizontalBlogClickListener {
        fun onBlogClick(blog: BlogDomainDao)
    }

    override fun getItemCount(): Int = this.blogs.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as HorizontalBlogViewHolder
        val blog = this.blogs[position]
        // The width is written into the view's existing params object, so the margins set below
        // change that same object.
        var layoutParams = viewHolder.container.layoutParams
        layoutParams.width = this.itemWidth
        viewHolder.container.layoutParams = layoutParams
        // The cast needs margin-capable params from the parent, which RecyclerView.LayoutParams
        // provide.
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        val horizontalPadding = DimenUtils.dpToPx(16)
        val middleSpacing = DimenUtils.dpToPx(4)
        // With 3 items, 16 dp outside and 4 dp inside, position 0 gets margins of 16 dp left and 4
        // dp right. Position 1 gets 4 and 4, and position 2 gets 4 and 16, so neighboring cards
        // sit 8 dp apart. A single item matches only the first branch and keeps a 4 dp right
        // margin.
        if (position == 0) {
            marginLayoutParams.leftMargin = horizontalPadding
            marginLayoutParams.rightMargin = middleSpacing
        } else if (position == this.blogs.size - 1) {
            marginLayoutParams.leftMargin = middleSpacing
            marginLayoutParams.rightMargin = horizontalPadding
        } else {
            marginLayoutParams.leftMargin = middleSpacing
            marginLayoutParams.rightMargin = middleSpacing
        }
        // Setting the params again makes the view request a new layout, so the changed margins
        // take effect.
        viewHolder.container.layoutParams = layoutParams
        ImageLoader.load(
            ValdevelApp.getInstance(),
            blog.thumbnailPath,
            false,
            viewHolder.thumbnail,
            CommonDrawableRes.ic_app,
            CommonDrawableRes.ic_app
        )
        viewHolder.titleText.text = blog.title
        viewHolder.dateText.text = DateUtils.formatDate(blog.createdAt, "dd MMMM yyyy HH:mm")
        // For a blog with id 7 the tag reads "adapter blog 7". The listener is replaced on each
        // bind, so a recycled card reports its current blog.
        val tag = "adapter blog ${blog.id}"
        viewHolder.container.tag = tag
        viewHolder.container.setOnClickListener(
            HorizontalBlogItemClickListener(viewHolder.container, this, blog)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(CommonLayoutRes.item_blog_horizontal, parent, false)
        // The inflated root must be a CardView; it serves as both the binding root and the item
        // container.
        val container = rootView as CardView
        val ivBlog: ImageView? = x0_2.E(rootView, CommonIdRes.iv_blog)
        // An absent child throws NullPointerException naming the resource id, so the failure
        // happens when the holder is created instead of at bind.
        if (ivBlog == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.iv_blog)
            )
        }
        val thumbnail = ivBlog
        val tvBlogDate: TextView? = x0_2.E(rootView, CommonIdRes.tv_blog_date)
        if (tvBlogDate == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_blog_date)
            )
        }
        val dateText = tvBlogDate
        val tvBlogTitle: TextView? = x0_2.E(rootView, CommonIdRes.tv_blog_title)
        if (tvBlogTitle == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(CommonIdRes.tv_blog_title)
            )
        }
        val titleText = tvBlogTitle
        val binding = ItemBlogHorizontalBinding(container, container, thumbnail, dateText, titleText)
        return HorizontalBlogViewHolder(binding)
    }

    /**
     * Holds the card and its three content views, taken from the binding.
     */
    class HorizontalBlogViewHolder(binding: ItemBlogHorizontalBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
        val container: CardView
        val thumbnail: ImageView
        val titleText: TextView
        val dateText: TextView

        init {
            this.container = binding.itemContainer
            this.thumbnail = binding.ivBlog
            this.titleText = binding.tvBlogTitle
            this.dateText = binding.tvBlogDate
        }
    }
}
