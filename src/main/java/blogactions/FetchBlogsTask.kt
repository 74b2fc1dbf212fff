package blogactions

import app.blog.actions.callBlog
import com.valdevel.feature_utils.ui.blog.BlogViewModel

/** Loads the selected area's blog posts into the view model (callBlog). */
class FetchBlogsTask(
    private val viewModel: BlogViewModel,
    private val forceRefresh: Boolean,
    cont: Any?
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.callBlog(forceRefresh)
}
