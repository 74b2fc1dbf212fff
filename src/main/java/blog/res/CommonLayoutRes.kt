package blog.res

import com.valdevel.feature_utils.R

/** Layout ids of the blog items, under the resources' own names. */
object CommonLayoutRes {
    const val item_blog = R.layout.item_blog
    const val item_blog_horizontal = R.layout.item_blog_horizontal
}
