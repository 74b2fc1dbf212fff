/*
 * Reacts to the blog state: only a success result builds a horizontal list over the view model's
 * blogs and attaches it to the blog list, then asks the fragment to update blog visibility; error,
 * idle and loading states leave the view as it is.
 */
package app.home.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import blog.list.HorizontalBlogAdapter
import id.fendador.feature_installer.ui.home.HomeFragment

/** Binds the horizontal blog carousel once the blog state succeeds. */
class BlogStateHandler(
    private val fragment: HomeFragment
) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is SuccessResult<*> -> {
                // Item width is two thirds of the screen width with integer division, e.g. a width
                // of 1080 becomes 720.
                val adapter = HorizontalBlogAdapter(
                    fragment,
                    fragment.homeViewModel.blogs,
                    fragment.screenWidth * 2 / 3
                )
                val layoutManager = LinearLayoutManager(
                    fragment.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                fragment.binding.blogList.layoutManager = layoutManager
                fragment.binding.blogList.adapter = adapter
                fragment.updateBlogVisibility()
            }

            is ErrorResult,
            is IdleResult<*>,
            is LoadingResult -> {
            }
        }
    }
}
