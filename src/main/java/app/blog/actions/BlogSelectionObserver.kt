/*
 * Refreshes the blog fragment's data whenever a non-null selection event arrives and ignores null
 * events.
 */
package app.blog.actions

import com.valdevel.feature_utils.ui.blog.BlogFragment

class BlogSelectionObserver(
    private val fragment: BlogFragment
) : Function1<String?, Unit> {
    override fun invoke(event: String?) {
        if (event != null) {
            fragment.refreshData()
        }
    }
}
