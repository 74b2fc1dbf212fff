/*
 * Handles a tap on a horizontal blog card. If the view has a context, it calls
 * LoadingStopper.handleClick first, then it always reports the bound blog to the adapter's
 * listener.
 */
package blog.list

import android.view.View
import app.common.LoadingStopper
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_utils.data.BlogDomainDao

class HorizontalBlogItemClickListener(
    container: View,
    private val blogAdapter: HorizontalBlogAdapter,
    private val blog: BlogDomainDao
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.handleClick(view, ValdevelApp.Companion, view)
        }
        blogAdapter.listener.onBlogClick(blog)
    }
}
