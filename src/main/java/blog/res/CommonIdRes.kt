package blog.res

import com.valdevel.feature_utils.R

/** View ids of the blog items, under the resources' own names. */
object CommonIdRes {
    const val iv_blog = R.id.iv_blog
    const val iv_header = R.id.iv_header
    const val ll_common = R.id.ll_common
    const val rl_header = R.id.rl_header
    const val tv_blog_date = R.id.tv_blog_date
    const val tv_blog_title = R.id.tv_blog_title
    const val tv_header_date = R.id.tv_header_date
    const val tv_header_status = R.id.tv_header_status
    const val tv_header_title = R.id.tv_header_title
    const val tv_status = R.id.tv_status
}
