/*
 * Lists the user's tax objects for the selected area, filtered by the search field. onFirstStart
 * wires the search watcher and the add button, and observes resultState to fill the list and the
 * empty label. Each onStart sets the toolbar and calls loadTaxObjects(true). That call reads the
 * current search text and runs runSearchData on the view model inside executeUseCase. A tap on a
 * row comes back through onItemClick and opens that object's detail deep link. searchRunnable is
 * removed from mainHandler when the view is destroyed, because loadTaxObjects needs the view to
 * exist.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.management

import adapters.TaxObjectAdapter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import constants.ApiConstants
import org.koin.androidx.viewmodel.ext.android.viewModel
import welretix.SearchTextWatcher
import welretix.runSearchData

/**
 * My tax objects: the user's own non-PBB objects in the selected area, filtered by the search text
 * (2 s after typing stops). A tap opens the object's detail; "add" opens the object search.
 */
class ManagementSolmeDorFragment : BaseAppFragment(), TaxObjectAdapter.OnItemClickListener {
    /**
     * This is a Koin view-model delegate, resolved on first access.
     */
    val viewModel: ManagementSolmeDorViewModel by viewModel()
    /**
     * Callbacks posted here run on the main thread, where the views can be read.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This stays null when nothing is pending. It is kept so onDestroyView can cancel a queued
     * callback.
     */
    var searchRunnable: Runnable? = null

    override fun getLayoutId(): Int = R.layout.fragment_tax_object_management

    override fun initViewModel() {
    }

    override fun initData() {
    }

    override fun onFirstStart() {
        val view = requireView()
        // The watcher receives the fragment itself, through which it reaches the search logic.
        view.findViewById<EditText>(R.id.etSearch)!!.addTextChangedListener(SearchTextWatcher(this))
        view.findViewById<View>(R.id.btnAddTaxObject)!!.setOnClickListener {
            // The area is read from the SELECTED_AREA preference at tap time, so the latest
            // selection is used. The JSON is parsed with the app's shared Gson.
            val area = ValdevelApp.gson.fromJson(PreferenceStore.getString("SELECTED_AREA"), LocalGovtDomainDao::class.java)
            // The object-search deep link is built from a string template. It is filled with the
            // area id, made a string by the "" + concatenation, and ApiConstants.MODE_ADD.
            openDeepLink(
                false,
                Uri.parse(getString(R.string.feature_tax_object_search_welretix_non_pbb, "" + area.kabupatenKotaId, ApiConstants.MODE_ADD)),
            )
        }
        // The observer is tied to viewLifecycleOwner, so it is dropped together with the view.
        viewModel.resultState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    val list = requireView().findViewById<RecyclerView>(R.id.rvTaxObject)!!
                    list.layoutManager = LinearLayoutManager(context)
                    // The adapter receives a copy of the result list, and a new adapter and layout
                    // manager are set on every success.
                    list.adapter = TaxObjectAdapter(this, ArrayList(state.value))
                    // The empty label shows only for a zero-length result. Otherwise it is removed
                    // from the layout.
                    requireView().findViewById<TextView>(R.id.tvEmpty)!!.visibility = if (state.value.isEmpty()) View.VISIBLE else View.GONE
                }
                is ErrorResult -> {
                    hideOverlay()
                    // Errors show a message only, with no retry action.
                    showErrorMessage(state.error)
                }
                is IdleResult -> {
                    hideOverlay()
                    // The retry passes false, so it reruns the search with the current text
                    // without the stale marking that onStart's call gets.
                    showNoInternetSheet { loadTaxObjects(false) }
                }
            }
        }
    }

    override fun onSetupViews() {
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.tax_object_management), null, BaseActivity.TOOLBAR_BLACK)
        // Every start reloads with useSavedArea true, including a return from the detail or add
        // screens.
        loadTaxObjects(true)
    }

    override fun onDestroyView() {
        // A search still queued at this point would call requireView on a destroyed view, so it is
        // removed first.
        searchRunnable?.let { mainHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    /** Loads the objects again; useSavedArea also marks the area's cached list as stale. */
    fun loadTaxObjects(useSavedArea: Boolean) {
        // This reads the search field, so it must only run while the view exists.
        val query = requireView().findViewById<EditText>(R.id.etSearch)!!.text.toString()
        viewModel.executeUseCase { viewModel.runSearchData(useSavedArea, query) }
    }

    override fun onItemClick(dao: WelreTixDomainDao) {
        // The detail deep link is built from the object's identitasObjekPajak.
        openDeepLink(false, Uri.parse(getString(R.string.feature_tax_object_detail_welretix_non_pbb, dao.identitasObjekPajak)))
    }
}
