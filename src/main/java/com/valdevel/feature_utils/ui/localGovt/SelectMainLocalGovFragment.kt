/*
 * Lets the user pick a local government area, saves it as JSON under "SELECTED_AREA" in
 * PreferenceStore and then navigates to the home feature URI. onStart reads the saved area, which
 * drives the toolbar title and, in onFirstStart, the appbar visibility. onFirstStart wires the
 * search box and swipe refresh and starts the first fetch. loadLocalGovs observes
 * viewModel.searchResult and runs a LocalGovFetchTask; every non-loading result goes to
 * renderLocalGovs. That method either picks an area automatically by singleAppId or fills the
 * list. A list tap reaches selectArea through onLocalGovSelected.
 */
package com.valdevel.feature_utils.ui.localGovt

import android.app.Dialog
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.databinding.FragmentLocalGovtBinding
import constants.AppConstants
import app.ui.scroll.KeyboardUtils
import localgov.LocalGovFetchTask
import localgov.RetryClickListener
import localgov.SearchTextWatcher
import localgov.SubmitClickListener
import blog.list.LocalGovAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore

class SelectMainLocalGovFragment : BaseAppFragment(),
    LocalGovAdapter.LocalGovAdapterListener {
    /**
     * Replaced with a new instance on every list render.
     */
    private var adapter: LocalGovAdapter? = null
    private val binding by FragmentAutoClearedValueBinding(FragmentLocalGovtBinding::bind)
    private val mainHandler = Handler(Looper.getMainLooper())
    val viewModel: LocalGovViewModel by viewModel()

    /**
     * Every fetch uses this query; the text typed into etSearch is never passed to the fetch task.
     */
    private val defaultQuery = AppConstants.EMPTY_STRING

    /**
     * Parsed from preferences in onStart; null when nothing is saved or the JSON fails to parse.
     */
    var selectedArea: LocalGovtDomainDao? = null

    override fun initData() {
    }

    override fun initViewModel() {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // menu.add(CharSequence) gives the item no id, so onOptionsItemSelected treats it as any
        // item other than home and runs a refresh.
        val consumerKeyMenuItem = menu.add(getString(R.string.refresh))
        consumerKeyMenuItem.setTitle(getString(R.string.refresh))
        consumerKeyMenuItem.setIcon(R.drawable.ic_refresh_primary)
        consumerKeyMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onDestroyView() {
        // Drops any pending refreshRunnable from the main looper so it cannot run after the view
        // is gone.
        refreshRunnable?.let { mainHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    override fun navigateUp() {
        // Reads the stored value at call time rather than selectedArea, so a selection saved after
        // onStart still counts.
        val savedIdCache = PreferenceStore.getString("SELECTED_AREA")
        val areaCode =
            if (!TextUtils.isEmpty(savedIdCache))
                try {
                    ValdevelApp.json.fromJson(
                        LocalGovtDomainDao::class.java,
                        savedIdCache
                    )
                } catch (e: Exception) {
                    // A corrupt saved value is treated the same as no saved value.
                    e.printStackTrace()
                    null
                }
            else
                null

        // With no saved area, back goes through handleBackPress instead of the normal up
        // navigation.
        if (areaCode == null) {
            handleBackPress()
        } else {
            super.navigateUp()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != android.R.id.home) {
            onSearchSubmit()
        } else {
            navigateUp()
        }
        // Returns false in both branches, so the event is never reported as consumed.
        return false
    }

    override fun onStart() {
        val savedIdCache = PreferenceStore.getString("SELECTED_AREA")
        selectedArea = if (!TextUtils.isEmpty(savedIdCache))
            try {
                ValdevelApp.json.fromJson(
                    LocalGovtDomainDao::class.java,
                    savedIdCache
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        else
            null
        // selectedArea is already set here, so code run from the base onStart sees the current
        // value.
        super.onStart()
        // A title is shown only in single-app mode when an area is already saved; in every other
        // case it is null.
        val title = if (isSingleAppMode()) {
            if (selectedArea != null) {
                getString(R.string.change_local_gov)
            } else {
                null
            }
        } else {
            null
        }
        setToolbar(
            title,
            null,
            BaseActivity.TOOLBAR_BLACK,
            elevation = 0f,
            isHome = true
        )
    }

    private fun onSearchSubmit() {
        // Ignored while the loading overlay is visible, so a fetch cannot be started twice.
        if (isOverlayVisible().not()) {
            // Clears the search text and disables pull-to-refresh until a result arrives, then
            // forces an update.
            binding.etSearch.setText(null)
            binding.srLayout.isRefreshing = false
            binding.srLayout.isEnabled = false
            loadLocalGovs(true)
        }
    }

    override fun onLocalGovSelected(domain: LocalGovtDomainDao) {
        // A row whose id and kabupatenKotaId are both -1 opens a dialog instead of being saved.
        // The dialog offers to open the submission URL.
        if (domain.id == -1 && domain.kabupatenKotaId == -1) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.local_gov_not_found))
            builder.setMessage(getString(R.string.local_gov_not_found_desc))
            builder.setCancelable(true)

            builder.setNeutralButton(getString(R.string.close)) { dialog, _ ->
                dialog.dismiss()
            }

            builder.setPositiveButton(getString(R.string.submit)) { dialog, _ ->
                dialog.dismiss()
                handleCapturedFile(
                    getString(R.string.url_submit_local_govt)
                )
            }

            val dialog: Dialog = builder.create()
            // Touching outside does not close the dialog, but back still cancels it because
            // setCancelable(true) was set.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } else {
            selectArea(domain)
        }
    }

    override fun onFirstStart() {
        if (isSingleAppMode().not()) {
            // Outside single-app mode, renderLocalGovs picks the area itself, so the refresh list
            // is hidden.
            binding.srLayout.visibility = View.INVISIBLE
        }
        if (selectedArea == null) {
            binding.appbar.visibility = View.VISIBLE
        } else {
            binding.appbar.visibility = View.GONE
        }
        binding.etSearch.addTextChangedListener(SearchTextWatcher(this))
        // Only the Enter key-down submits and is consumed; the matching key-up and every other key
        // return false.
        binding.etSearch.setOnKeyListener(View.OnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER &&
                keyEvent.action == KeyEvent.ACTION_DOWN
            ) {
                onSearchSubmit()
                return@OnKeyListener true
            }
            false
        })
        binding.srLayout.setOnRefreshListener {
            // Pull-to-refresh fetches without forcing an update.
            loadLocalGovs(false)
        }
        loadLocalGovs(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_local_govt
    }

    override fun onSetupViews() {
    }

    private fun loadLocalGovs(isForceUpdate: Boolean) {
        viewModel.searchResult.observe(this) { result ->
            when (result) {
                is LoadingResult ->
                    showOverlay()
                is SuccessResult -> {
                    // Success, error and idle results all render from the view model's lists and
                    // re-enable pull-to-refresh.
                    renderLocalGovs()
                    binding.srLayout.isEnabled = true
                    hideOverlay()
                }
                is ErrorResult -> {
                    binding.srLayout.isEnabled = true
                    renderLocalGovs()
                    hideOverlay()
                }
                is IdleResult -> {
                    binding.srLayout.isEnabled = true
                    renderLocalGovs()
                    hideOverlay()
                }
            }
        }
        viewModel.executeUseCase(
            LocalGovFetchTask(
                viewModel = viewModel,
                isForceUpdate = isForceUpdate,
                query = defaultQuery
            )
        )
    }

    private fun renderLocalGovs() {
        // Stops the refresh spinner before either branch runs.
        binding.srLayout.isRefreshing = false
        if (isSingleAppMode().not()) {
            val areas = viewModel.allDomains
            var selectedDomain: LocalGovtDomainDao? = null
            // Scans backwards, so when several entries share singleAppId the last one wins. For
            // example, matches at indices 1 and 4 pick index 4.
            for (i in areas.size - 1 downTo 0) {
                if (areas[i].kabupatenKotaId == singleAppId) {
                    selectedDomain = areas[i]
                    break
                }
            }
            // With no match, a toast is shown through the application context and the login
            // feature URI is opened instead.
            if (selectedDomain == null) {
                Toast.makeText(
                    ValdevelApp.getAppContext(),
                    getString(R.string.sorry_cant_access_this_app),
                    Toast.LENGTH_SHORT
                ).show()
                handleCapturedFile(getString(R.string.feature_user_login))
            } else {
                selectArea(selectedDomain)
            }
        } else {
            KeyboardUtils.hideKeyboard(binding.etSearch)
            val areas = viewModel.allDomains
            val filteredItems = viewModel.filteredDomains
            // The adapter gets filteredDomains, while allDomains is used only to choose the
            // empty-state message.
            adapter = LocalGovAdapter(
                this,
                filteredItems
            )
            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.rvCategory.layoutManager = mLayoutManager
            binding.rvCategory.adapter = adapter
            adapter?.notifyDataSetChanged()
            //region Set Message Visibility
            if (filteredItems.size == 0) {
                binding.cta.visibility = View.GONE
                binding.llError.visibility = View.VISIBLE
                binding.rvCategory.visibility = View.GONE
                binding.ivError.setImageResource(R.drawable.img_action_not_found)
                binding.tvTitleError.text = getString(R.string.error_message_data_not_found)
                binding.tvDescriptionError.text = getString(R.string.please_try_again)
                binding.cta.text = getString(R.string.try_again)
                binding.cta.visibility = View.VISIBLE
                binding.cta.setOnClickListener(RetryClickListener(binding.cta, this))
                if (areas.size > 0 && !TextUtils.isEmpty(binding.etSearch.text)) {
                    binding.ivError.setImageResource(R.drawable.img_action_find_location)
                    binding.tvTitleError.text = getString(R.string.local_gov_not_found)
                    binding.tvDescriptionError.text = getString(R.string.local_gov_not_found_desc)
                    binding.cta.text = getString(R.string.submit_now)
                    binding.cta.visibility = View.VISIBLE
                    binding.cta.setOnClickListener(SubmitClickListener(binding.cta, this))
                }
            } else {
                binding.llError.visibility = View.GONE
                binding.rvCategory.visibility = View.VISIBLE
            }
            //endregion Set Message Visibility
            binding.etSearch.requestFocus()
            binding.etSearch.isFocusable = true
            if (!TextUtils.isEmpty(binding.etSearch.text))
                binding.etSearch.setSelection(binding.etSearch.text.length)
        }
    }

    var refreshRunnable: Runnable? = null

    private fun selectArea(selectedDomain: LocalGovtDomainDao?) {
        // The "/ticket-categories" entry is removed on every selection, even when the same area is
        // chosen again.
        PreferenceStore.remove("/ticket-categories")
        // The JSON written here is what onStart and navigateUp parse back.
        PreferenceStore.putString(
            "SELECTED_AREA",
            ValdevelApp.json.toJson(selectedDomain)
        )
        val uriToBeCalledIfSuccess = Uri.parse(getString(R.string.feature_home))

        // The result observer is bound to the fragment's lifecycle, not the view's, so this can
        // run when there is no view; navigation happens only while the view exists.
        if (view != null)
            navigate(true, uriToBeCalledIfSuccess)
    }
}
