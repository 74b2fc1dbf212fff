package blog.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView

/** Views of layout item_blog_horizontal, bound by HorizontalBlogAdapter. */
class ItemBlogHorizontalBinding(
    val root: CardView,
    val itemContainer: CardView,
    val ivBlog: ImageView,
    val tvBlogDate: TextView,
    val tvBlogTitle: TextView
)
