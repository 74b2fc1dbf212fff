/*
 * Shows a vertically scrolling blog list backed by the view model's loadedBlogs, which the adapter
 * holds by reference, so each SuccessResult only needs a notifyDataSetChanged. onFirstStart wires
 * the adapter and the load-more scroll listener and starts the first fetch. initData observes
 * blogsLiveData to switch between the loading overlay, the list, the empty panel and the error or
 * no-internet feedback. Swipe-to-refresh and the empty-state button both start a fresh fetch.
 */
package com.valdevel.feature_utils.ui.blog

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.blog.actions.BlogCountAction
import app.blog.actions.BlogSelectionObserver
import blogactions.FetchBlogsTask
import blog.list.BlogAdapter
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_utils.data.BlogDomainDao
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.databinding.FragmentBlogBinding
import common.LoadingStopper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.scroll.LoadMoreScrollListener

class BlogFragment : BaseAppFragment(), BlogAdapter.OnBlogClickListener {

    val viewModel: BlogViewModel by viewModel()
    private val binding: FragmentBlogBinding by FragmentAutoClearedValueBinding(FragmentBlogBinding::bind)

    private lateinit var adapter: BlogAdapter
    private var endlessScrollListener: LoadMoreScrollListener? = null

    /**
     * Acts as an in-flight flag: true at start and on every LoadingResult, false once any result
     * arrives. refreshData ignores pulls while it is true, so a pull before the first result does
     * nothing.
     */
    private var reloadNeeded = true

    override fun getLayoutId(): Int = R.layout.fragment_blog

    override fun initViewModel() {}

    override fun initData() {
        viewModel.blogsLiveData.observe(this) {
            when (it) {
                is LoadingResult -> {
                    reloadNeeded = true
                    showOverlay()
                }
                is SuccessResult -> {
                    val data = it.value
                    // The adapter was given the same list instance the view model appends to, so
                    // notifying is enough for new items to appear.
                    adapter.notifyDataSetChanged()
                    // An empty list hides the RecyclerView and shows the not-found panel with
                    // retry text; a non-empty list reverses those visibilities.
                    if (data.isEmpty()) {
                        binding.rvBlog.visibility = View.GONE
                        binding.llEmpty.visibility = View.VISIBLE
                        binding.ivEmpty.setImageResource(R.drawable.img_action_not_found)
                        binding.tvEmptyTitle.text =
                            getString(R.string.error_message_data_not_found)
                        binding.tvEmptyDetail.text = getString(R.string.please_try_again)
                    } else {
                        binding.rvBlog.visibility = View.VISIBLE
                        binding.llEmpty.visibility = View.GONE
                    }
                    hideOverlay()
                    reloadNeeded = false
                }
                is ErrorResult -> {
                    hideOverlay()
                    reloadNeeded = false
                    showErrorMessage(it.error)
                }
                is IdleResult -> {
                    hideOverlay()
                    reloadNeeded = false
                    showNoInternetSheet {}
                }
                // The LiveData's type is nullable, so a null value is ignored and leaves the
                // screen as it is.
                null -> Unit
            }
        }
    }

    override fun onFirstStart() {
        // Passing viewModel.loadedBlogs directly is what lets later appends show up without
        // handing the adapter a new list.
        adapter = BlogAdapter(this, viewModel.loadedBlogs, true, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvBlog.layoutManager = linearLayoutManager
        binding.rvBlog.adapter = adapter
        endlessScrollListener = LoadMoreScrollListener(
            linearLayoutManager,
            binding.rvBlog,
            BlogCountAction(this)
        )
        binding.rvBlog.addOnScrollListener(endlessScrollListener!!)

        // A fetch runs only when nothing is loaded yet. A view model that kept its list when the
        // view was recreated is shown as it is.
        if (viewModel.loadedBlogs.size == 0) {
            viewModel.executeUseCase(FetchBlogsTask(viewModel, false, null))
        }

        binding.swipeRefresh.setOnRefreshListener { refreshData() }
    }

    override fun onSetupViews() {
        binding.btnEmptyReload.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.handleClick(it, ValdevelApp.instance, it)
            }
            viewModel.executeUseCase(FetchBlogsTask(viewModel, true, null))
        }
    }

    override fun onAfterStart() {
        super.onAfterStart()
        // Listens for results posted under the "CREATE_BLOG" key.
        observeResult("CREATE_BLOG", BlogSelectionObserver(this))
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.blog), null, 0)
        updateActivityState(BaseActivity.LIGHT_STATUS_BAR)
    }

    override fun onBlogClick(dao: BlogDomainDao) {
        // Skips navigation when the fragment has no view, for example after it has been torn down.
        if (view != null) {
            // The title is URI-encoded so spaces or reserved characters in it cannot break the
            // deep-link path.
            navigateDeepLink(
                true,
                Uri.parse(getString(R.string.feature_tax_utils_blog_detail, dao.id, Uri.encode(dao.title)))
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun refreshData() {
        // The swipe spinner is stopped at once; progress is then shown by the overlay that each
        // LoadingResult triggers.
        binding.swipeRefresh.isRefreshing = false
        if (!reloadNeeded) {
            // Resets the load-more listener so that paging starts over with the refreshed data.
            endlessScrollListener?.reset()
            viewModel.executeUseCase(FetchBlogsTask(viewModel, true, null))
        }
    }
}
