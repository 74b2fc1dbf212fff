/*
 * Asks the fragment's view model for another page, passing how many blogs are already loaded.
 */
package app.blog.actions

import com.valdevel.feature_utils.ui.blog.BlogFragment

class BlogCountAction(
    private val fragment: BlogFragment
) : Function0<Unit> {
    override fun invoke() {
        val vm = fragment.viewModel
        vm.loadPage(vm.loadedBlogs.size)
    }
}
