/*
 * Builds a FragmentFavoriteBinding from a fragment's root view by checking four ids in a fixed
 * order: ll_content, requestNotFoundLayout, rv_favorite and sr_refresh. Before each check, id is
 * set to the id being checked, so a null result leads to a NullPointerException that names the id
 * that failed. The requestNotFoundLayout view is wrapped in a RequestNotFoundBinding before the
 * last two checks run.
 */
package com.valdevel.feature_garrodor.ui.favorite

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.play.core.assetpacks.x0_2
import binding.RequestNotFoundBinding
import res.IdRes
import databinding.FragmentFavoriteBinding

internal object FavoriteBindingFunction : (View) -> FragmentFavoriteBinding {
  override fun invoke(p1: View): FragmentFavoriteBinding {
    // id of the view looked up last, reported when a required view is missing
    var id = IdRes.ll_content
    if (x0_2.E<LinearLayout>(p1, id) != null) {
      // the layout root has to be a LinearLayout
      p1 as LinearLayout
      id = IdRes.requestNotFoundLayout
      val requestNotFoundView = x0_2.E<View>(p1, id)
      if (requestNotFoundView != null) {
        val viewBinding = RequestNotFoundBinding.bind(requestNotFoundView)
        id = IdRes.rv_favorite
        val recyclerViewResult = x0_2.E<RecyclerView>(p1, id)
        if (recyclerViewResult != null) {
          id = IdRes.sr_refresh
          val swipeRefreshResult = x0_2.E<SwipeRefreshLayout>(p1, id)
          if (swipeRefreshResult != null) {
            return FragmentFavoriteBinding(viewBinding, recyclerViewResult, swipeRefreshResult)
          }
        }
      }
    }
    // This is reached only when one of the checks gives null. For example, if rv_favorite yields
    // null, id still holds rv_favorite, so that resource name goes into the message.
    val resourceName = p1.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }
}
