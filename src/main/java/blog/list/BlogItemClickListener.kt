/*
 * Handles a tap on a blog row. If the view has a context, it first calls
 * LoadingStopper.handleClick, then it always reports the bound blog to the adapter's listener.
 */
package blog.list

import android.view.View
import app.common.LoadingStopper
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_utils.data.BlogDomainDao

class BlogItemClickListener(
    container: View,
    private val blogAdapter: BlogAdapter,
    private val blog: BlogDomainDao
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.handleClick(view, ValdevelApp.Companion, view)
        }
        blogAdapter.listener.onBlogClick(blog)
    }
}
