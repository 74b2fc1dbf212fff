package blog.res

import com.valdevel.feature_utils.R

/** Colour ids of the blog badge, under the resources' own names. */
object CommonColorRes {
    const val black_2 = R.color.black_2
    const val grey_3 = R.color.grey_3
    const val green_2 = R.color.green_2
    const val green_5 = R.color.green_5
}
