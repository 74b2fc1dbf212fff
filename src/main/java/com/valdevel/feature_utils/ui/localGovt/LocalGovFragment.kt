/*
 * Lets the user search for and pick a local government from a list, then returns the choice to the
 * previous screen. onFirstStart wires up the search box and starts the first fetch through
 * LocalGovViewModel. initData observes searchResult and, on every state other than loading,
 * rebuilds the list and empty state in updateUi. Swipe-to-refresh and the toolbar refresh item
 * both go through reloadData, which is blocked while the loading overlay shows. Picking a row
 * either returns the mapped domain under the pass_data key or, for the -1/-1 entry, offers an
 * external request form.
 */
package com.valdevel.feature_utils.ui.localGovt

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.databinding.FragmentLocalGovtBinding
import constants.AppConstants
import app.ui.scroll.KeyboardUtils
import blog.list.LocalGovAdapter
import listeners.KeyListener
import localgov.LocalGovFetchTask
import localgov.LocalGovTextWatcher
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.LoadingStopper

open class LocalGovFragment : BaseAppFragment(), LocalGovAdapter.LocalGovAdapterListener {

    private val handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    private lateinit var adapter: LocalGovAdapter
    val viewModel by viewModel<LocalGovViewModel>()
    private val binding by FragmentAutoClearedValueBinding(FragmentLocalGovtBinding::bind)
    /**
     * Starts as AppConstants.DEFAULT_QUERY, is replaced in initViewModel by a non-empty pass_data
     * argument, and is sent with every fetch.
     */
    private var searchQuery = AppConstants.DEFAULT_QUERY

    override fun initViewModel() {
        val data = requireArguments().getString(getString(R.string.pass_data))
        searchQuery = if (data.isNullOrEmpty()) AppConstants.DEFAULT_QUERY else data
    }

    override fun onFirstStart() {
        binding.searchInput.addTextChangedListener(LocalGovTextWatcher(this))
        binding.searchInput.setOnKeyListener(KeyListener(this, 5))
        // The first load passes false as the second argument, while the retry and refresh paths
        // pass true.
        viewModel.executeUseCase(LocalGovFetchTask(viewModel, false, searchQuery, null))
        binding.swipeRefresh.setOnRefreshListener {
            reloadData()
        }
    }

    private fun updateUi() {
        binding.swipeRefresh.isRefreshing = false
        KeyboardUtils.hideKeyboard(binding.searchInput)
        // Both lists are read from the view model on each update, so the screen renders their
        // current contents.
        val allDomains = viewModel.allDomains
        val filteredDomains = viewModel.filteredDomains
        // The search box only appears for more than 10 domains: 11 shows it, 10 hides it.
        if (viewModel.allDomains.size > 10) {
            binding.searchInput.isVisible = true
        } else {
            binding.searchInput.isVisible = false
        }
        // A new adapter and layout manager are set on every update.
        adapter = LocalGovAdapter(this, filteredDomains)
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        // An empty result first gets a generic not-found state whose button fetches again, passing
        // true.
        if (filteredDomains.size == 0) {
            binding.actionButton.isVisible = false
            binding.emptyState.isVisible = true
            binding.recyclerView.isVisible = false
            binding.iconImage.setImageResource(R.drawable.img_action_not_found)
            binding.titleText.text = getString(R.string.error_message_data_not_found)
            binding.descriptionText.text = getString(R.string.please_try_again)
            binding.actionButton.text = getString(R.string.try_again)
            binding.actionButton.isVisible = true
            binding.actionButton.setOnClickListener {
                if (it.context != null) {
                    LoadingStopper.hideLoading(it, ValdevelApp, it)
                }
                viewModel.executeUseCase(LocalGovFetchTask(viewModel, true, searchQuery, null))
            }
            // When domains exist but the typed search matched none, the state is replaced by an
            // offer of the external request form, and the new click listener replaces the retry
            // listener.
            if (allDomains.size > 0 && !binding.searchInput.text.isNullOrEmpty()) {
                binding.iconImage.setImageResource(R.drawable.img_action_find_location)
                binding.titleText.text = getString(R.string.local_gov_not_found)
                binding.descriptionText.text = getString(R.string.local_gov_not_found_desc)
                binding.actionButton.text = getString(R.string.submit_now)
                binding.actionButton.isVisible = true
                binding.actionButton.setOnClickListener {
                    if (it.context != null) {
                        LoadingStopper.hideLoading(it, ValdevelApp, it)
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://forms.example/local-gov-request")
                    startActivity(intent)
                }
            }
        } else {
            binding.emptyState.isVisible = false
            binding.recyclerView.isVisible = true
        }
        // Focus and a caret at the end of the text let the user keep typing after the list is
        // redrawn.
        binding.searchInput.requestFocus()
        binding.searchInput.isFocusable = true
        if (!binding.searchInput.text.isNullOrEmpty()) {
            binding.searchInput.setSelection(binding.searchInput.text.length)
        }
    }

    private fun reloadData() {
        // Ignored while the loading overlay shows. Otherwise it clears the search and disables
        // swipe refresh until the next result re-enables it in initData.
        if (!isOverlayVisible()) {
            binding.searchInput.text = null
            binding.swipeRefresh.isRefreshing = false
            binding.swipeRefresh.isEnabled = false
            viewModel.executeUseCase(LocalGovFetchTask(viewModel, true, searchQuery, null))
        }
    }

    override fun onSetupViews() {
    }

    override fun initData() {
        // The observer is tied to the fragment itself. Loading shows the overlay, while success,
        // error and idle are handled alike, so an error also redraws from whatever lists the view
        // model holds.
        viewModel.searchResult.observe(this) {
            when (it) {
                is LoadingResult -> {
                    showOverlay()
                }
                is SuccessResult -> {
                    binding.swipeRefresh.isEnabled = true
                    updateUi()
                    hideOverlay()
                }
                is ErrorResult -> {
                    binding.swipeRefresh.isEnabled = true
                    updateUi()
                    hideOverlay()
                }
                is IdleResult -> {
                    binding.swipeRefresh.isEnabled = true
                    updateUi()
                    hideOverlay()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_local_govt
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item gets no id, and onOptionsItemSelected treats any item other than home as
        // refresh.
        menu.add(getString(R.string.refresh))
            .setTitle(getString(R.string.refresh))
            .setIcon(R.drawable.ic_refresh_primary)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onDestroyView() {
        pendingRunnable?.let {
            handler.removeCallbacks(it)
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
            }
            else -> {
                reloadData()
            }
        }
        // Returns false for every item, including handled ones.
        return false
    }

    override fun onStart() {
        super.onStart()
        val title = getString(R.string.local_gov)
        setToolbarDefaults(title, null, BaseActivity.TOOLBAR_BLACK)
    }

    override fun onDomainSelected(dao: LocalGovtDomainDao) {
        // A row whose id and kabupatenKotaId are both -1 is a request entry: a dialog offers the
        // external form instead of returning a result.
        if (dao.id == -1 && dao.kabupatenKotaId == -1) {
            val dialogBuilder = AlertDialog.Builder(requireContext())
            dialogBuilder.setTitle(getString(R.string.local_gov_not_found))
            dialogBuilder.setMessage(getString(R.string.local_gov_not_found_desc))
            dialogBuilder.setCancelable(true)
            dialogBuilder.setNegativeButton(getString(R.string.close)) { dialog, _ ->
                dialog.cancel()
            }.setPositiveButton(getString(R.string.submit)) { dialog, _ ->
                dialog?.dismiss()
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://forms.example/local-gov-request")
                startActivity(intent)
            }
            val doneDialog: AlertDialog = dialogBuilder.create()
            // Touches outside do not close the dialog, but setCancelable(true) still lets back
            // cancel it.
            doneDialog.setCanceledOnTouchOutside(false)
            doneDialog.show()
        } else {
            // The domain is mapped through ValdevelApp.mapper and stored for the previous screen
            // under the pass_data key before the screen is left.
            setPreviousResult(
                ValdevelApp.mapper.map(dao), getString(R.string.pass_data)
            )
            navigateUp()
        }
    }

    companion object {
        /** The screen's delegated properties, as the dialogs' listeners name them. */
        @JvmField val bindingProperties: Array<reflection.Property<Any>> = arrayOf()
    }
}
