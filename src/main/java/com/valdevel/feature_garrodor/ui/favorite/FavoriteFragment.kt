/*
 * Shows the view model's favorites in a RecyclerView, with a pull-to-refresh indicator and an
 * empty-state panel. onFirstStart wires up the adapter, the layout manager and a
 * LoadMoreScrollListener, then starts a SearchFavoriteCoroutine. initData observes favoriteState
 * and redraws through updateContent whenever a non-loading state arrives. The adapter is given the
 * view model's favorites list itself, so updateContent only calls notifyDataSetChanged after the
 * list changes. Tapping an item starts a GetFavoriteCoroutine, and its result reaches
 * FavoriteStateHandler through favoriteSelection.
 */
package com.valdevel.feature_garrodor.ui.favorite

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.domain_common.data.AllaToDao
import adapters.FavoriteAdapter
import app.ui.scroll.LoadMoreScrollListener
import feature.favorite.FavoriteSearchAction
import feature.favorite.GetFavoriteCoroutine
import feature.favorite.SearchFavoriteCoroutine
import res.DrawableRes
import res.LayoutRes
import res.StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult

class FavoriteFragment : BaseAppFragment(), FavoriteAdapter.Listener {
    override fun getLayoutId(): Int = LayoutRes.fragment_favorite
    /**
     * The view model is resolved on first access through FavoriteViewModelProvider, with no
     * qualifier and no parameters. SYNCHRONIZED runs that initializer only once, even if two
     * threads read it at the same time.
     */
    val viewModel: FavoriteViewModel by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        FavoriteViewModelProvider(this, null, null)
    )

    /**
     * This is assigned in onFirstStart, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FavoriteAdapter
    private val binding by FragmentAutoClearedValueBinding(FavoriteBindingFunction)
    private val handler = Handler(Looper.getMainLooper())

    override fun initViewModel() {
    }

    override fun onFirstStart() {
        adapter = FavoriteAdapter(this, viewModel.favorites)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener((LoadMoreScrollListener(linearLayoutManager, binding.recyclerView, FavoriteSearchAction(this))))
        viewModel.executeUseCase(SearchFavoriteCoroutine(viewModel, null))
    }

    private fun updateContent() {
        binding.swipeRefresh.isRefreshing = false
        val favorites = viewModel.favorites

        (binding.requestNotFound.imageView as ImageView).setImageResource(DrawableRes.img_action_empty)
        binding.requestNotFound.titleText.text = getString(StringRes.error_message_data_not_found)
        binding.requestNotFound.subtitleText.text = getString(StringRes.request_service_is_empty)

        // An empty list hides the RecyclerView and shows the empty-state panel. With, for example,
        // three items, the list is shown and the panel is hidden.
        if (favorites.size == 0) {
            binding.recyclerView.visibility = View.GONE
            (binding.requestNotFound.root as LinearLayout).visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            (binding.requestNotFound.root as LinearLayout).visibility = View.GONE
        }

        adapter.notifyDataSetChanged()
    }

    override fun initData() {
        // The observer is tied to the fragment's own lifecycle, not to the lifecycle of its view.
        viewModel.favoriteState.observe(this, Observer {

            when (it) {
                is LoadingResult -> {
                    overlayShown = true
                    // The overlay is shown only while nothing is listed yet, so loading more items
                    // while some are already listed does not bring it up.
                    if (viewModel.favorites.size == 0) {
                        showOverlay()
                    }
                }

                is SuccessResult -> {
                    // Success, error and idle are handled the same way: the overlay is hidden, the
                    // flag is cleared and the content is redrawn. After an error, the last list or
                    // the empty panel stays on screen.
                    hideOverlay()
                    overlayShown = false
                    updateContent()
                }

                is ErrorResult -> {
                    hideOverlay()
                    overlayShown = false
                    updateContent()
                }

                is IdleResult -> {
                    hideOverlay()
                    overlayShown = false
                    updateContent()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(StringRes.favorite), null, 0)
    }

    override fun onFavoriteClick(item: AllaToDao) {
        val handler = FavoriteStateHandler(this)
        // A new FavoriteStateHandler is registered on each click, before the use case is started.
        viewModel.favoriteSelection.observeEvent(this, handler)
        viewModel.executeUseCase(GetFavoriteCoroutine(viewModel, item, null))
    }
}
