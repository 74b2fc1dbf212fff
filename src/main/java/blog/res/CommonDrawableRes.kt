package blog.res

import com.valdevel.feature_utils.R

/** Drawable ids of the blog lists, under the resources' own names. */
object CommonDrawableRes {
    const val ic_app = R.drawable.ic_app
}
