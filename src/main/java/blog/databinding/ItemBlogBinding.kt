package blog.databinding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valdevel.component_design.RasioImageView
import com.valdevel.component_design.image.ImageViewRounded

/** Views of layout item_blog, bound by BlogAdapter. */
class ItemBlogBinding(
    val root: RelativeLayout,
    val ivBlog: ImageViewRounded,
    val ivHeader: RasioImageView,
    val llCommon: LinearLayout,
    val rlHeader: RelativeLayout,
    val itemContainer: RelativeLayout,
    val tvBlogDate: TextView,
    val tvBlogTitle: TextView,
    val tvHeaderDate: TextView,
    val tvHeaderStatus: TextView,
    val tvHeaderTitle: TextView,
    val tvStatus: TextView
)
