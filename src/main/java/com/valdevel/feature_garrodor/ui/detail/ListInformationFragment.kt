/*
 * Shows a request's form attachment built as widgets inside a screen. initViewModel reads the
 * request id and a title from the arguments; on first start loadRequest stores the form URL,
 * observes the view model's form-attachment state and asks it to load. A success draws the form
 * taken from the view model into the binding's container, while error and idle states show a
 * message with a retry action that reloads. The isContentShown flag, set by each outcome, decides
 * whether back and sheet-hidden navigate up or only hide progress. The refresh menu item repeats
 * loadRequest.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.garrodor.detail.ElementDomainAction
import app.garrodor.detail.FormBuilderSelectHandler
import app.garrodor.detail.IgnoreElementClick
import app.garrodor.detail.IgnoreElementDao
import app.garrodor.detail.IgnoreFormBuilderTriple
import app.garrodor.detail.ListInfoRefreshAction
import app.garrodor.detail.ListInfoRefreshAction2
import app.garrodor.detail.NoOpCancelAction
import app.garrodor.detail.NoOpElementPair
import app.garrodor.detail.NoOpFormBuilderPair
import app.ticket.TicketEndpoints
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import co.id.valdevel.domain_garrodor.data.FormBuilderAttachmentDomainDao
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.group.GroupDetailFragment
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentServiceInformationBinding
import com.valdevel.form_builder.WidgetBuilder
import common.LoadingStopper
import kotlinx.coroutines.g0_2
import viewmodel.DefaultProducer

open class ListInformationFragment : BaseAppFragment() {
    /**
     * Created lazily on first access without synchronization, so it is meant to be read from the
     * main thread only.
     */
    private val viewModelLazy: CreateMyRequestViewModel by lazy(LazyThreadSafetyMode.NONE) {
        g0_2.m(this, null, DefaultProducer.INSTANCE, CreateMyRequestViewModel::class, null)
    }
    private val fragmentBinding by FragmentAutoClearedValueBinding(FragmentServiceInformationBinding::bind)

    /**
     * Stays -1 until initViewModel reads the arguments.
     */
    private var requestId = -1
    private var title: String? = null
    private var isContentShown = false

    override fun getLayoutId() = R.layout.fragment_service_information

    override fun initViewModel() {
        // A missing argument gives NO_POSITION (-1), which is then passed on unchanged to the URL
        // and the load call.
        requestId = requireArguments().getInt(getString(R.string.pass_data), RecyclerView.NO_POSITION)
        title = requireArguments().getString(getString(R.string.pass_parent))
        // A missing or empty title falls back to the default string; otherwise underscores become
        // spaces, e.g. "Pay_Bill" becomes "Pay Bill".
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.detail_request_service)
        } else {
            title = title!!.replace("_", " ")
        }
    }

    override fun initData() {
    }

    override fun onFirstStart() {
        loadRequest()
    }

    override fun onSetupViews() {
        // The keyboard is hidden first; leaving the screen happens only once isContentShown is
        // true, otherwise the tap just hides progress.
        getBackImageView().setOnClickListener { v ->
            if (v.context != null) {
                LoadingStopper.hideKeyboard(v, ValdevelApp.instance, v)
            }
            if (isContentShown) {
                navigateUp()
            } else {
                hideProgress()
            }
        }
    }

    fun loadRequest() {
        // Stores the attachment form URL for this request id before the load starts.
        PreferenceStore.store(TicketEndpoints.getAttachmentFormUrl(requestId))
        viewModelLazy.formAttachmentLiveData.observe(this, ::handleFormBuilder)
        viewModelLazy.loadFormAttachment(requestId)
    }

    private fun handleFormBuilder(state: ResultState<FormBuilderAttachmentDomainDao?>) {
        when (state) {
            is LoadingResult -> showLoading()
            is SuccessResult -> {
                dismissLoading()
                // After success the flag is false, so back and sheet-hidden stay on this screen.
                isContentShown = false
                try {
                    // The form comes from viewModelLazy.getFormBuilder(), not from the state's
                    // payload; when it is null nothing is drawn.
                    val formData = viewModelLazy.getFormBuilder()
                    if (formData != null) {
                        // Fixed handler objects are passed for element, field, option, cascade and
                        // selection events, and FormBuilderSelectHandler handles group clicks.
                        WidgetBuilder(
                            requireContext(),
                            this,
                            fragmentBinding.container,
                            formData,
                            0,
                            0,
                            true,
                            false,
                            null,
                            onElementClick = IgnoreElementClick,
                            onFieldChanged = IgnoreElementDao,
                            onOptionChanged = IgnoreFormBuilderTriple,
                            onRefresh = NoOpCancelAction,
                            onGroupClick = FormBuilderSelectHandler(this),
                            onCascadeChanged = NoOpElementPair,
                            onGroupChanged = NoOpFormBuilderPair,
                            onSelectionChanged = ElementDomainAction
                        ).build(requestId, 7)
                    }
                } catch (e: Exception) {
                    // Build errors are printed rather than rethrown, and loading has already been
                    // dismissed at this point.
                    e.printStackTrace()
                }
            }
            is ErrorResult -> {
                dismissLoading()
                isContentShown = true
                // The retry action comes from ListInfoRefreshAction, bound to this fragment.
                showError(state.error, ListInfoRefreshAction(this))
            }
            is IdleResult -> {
                dismissLoading()
                isContentShown = true
                // With an idle state the no-internet view is shown instead, with
                // ListInfoRefreshAction2 as its retry.
                showNoInternet(ListInfoRefreshAction2(this))
            }
        }
    }

    //region show service form
    open fun showServiceForm(formData: FormBuilderDomainDao) {
        // Subclasses may override this; the base version sets the title, then opens
        // GroupDetailFragment without a ticket, in mode 0, at NO_POSITION.
        formData.setTitle(getString(R.string.detail_service))
        GroupDetailFragment.open(
            this,
            ticket = null,
            form = formData,
            mode = 0,
            position = RecyclerView.NO_POSITION
        )
    }
    //endregion

    override fun onStart() {
        super.onStart()
        // The title from initViewModel is applied again on every start.
        setToolbarDefaults(title, null, 0)
    }

    override fun onSheetHidden() {
        // Closing the sheet leaves the screen only after an error or idle state.
        if (isContentShown) {
            navigateUp()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The refresh item gets no explicit id, so onOptionsItemSelected treats every item other
        // than home as refresh.
        menu.add(getString(R.string.refresh)).setTitle(getString(R.string.refresh)).setIcon(R.drawable.ic_refresh)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigateUp()
        } else {
            loadRequest()
        }
        // Returns false in both branches, so the selection is reported as not consumed.
        return false
    }
}
