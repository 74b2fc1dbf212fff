package blog.res

import com.valdevel.feature_utils.R

/** String ids of the blog status badge, under the resources' own names. */
object CommonStringRes {
    const val publish = R.string.publish
    const val unpublish = R.string.unpublish
}
