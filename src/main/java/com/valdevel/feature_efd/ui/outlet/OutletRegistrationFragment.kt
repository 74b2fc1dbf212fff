/*
 * Adapts the create-request screen for outlet registration. A group form opens through a deep link
 * after the serialized form is stored in PreferenceStore. A click on the root view disables it,
 * submits, and enables it again 1400 ms later. submitTicket checks consent, location and the
 * dynamic form result before it launches PostDataWoCheckLocalGovLambda. The close button, sheet
 * hiding and navigateUp all branch on ticketCreated: once a ticket exists they call
 * navigateBackOrClose; otherwise close goes back and navigateUp asks for confirmation first.
 */
package com.valdevel.feature_efd.ui.outlet

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialog.ButtonClickListener
import app.dialog.DismissClickListener
import app.dispatch.PreferenceStore
import app.labels.StringIds
import loading.LoadingStopper
import app.garrodor.create.PostDataWoCheckLocalGovLambda
import app.messages.StringRes
import app.strings.StringResources
import app.views.ViewUtils
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class OutletRegistrationFragment : CreateMyRequestFragment() {
    override fun openGroupForm(groupId: Int, element: ElementDomainDao, formBuilder: FormBuilderDomainDao) {
        val encodedForm = ValdevelApp.jsonMapper.toJson(formBuilder)
        // The form must be stored under "GROUP_DETAIL_VIEWER" before navigating, because the URI
        // built next carries only groupId.
        PreferenceStore.put("GROUP_DETAIL_VIEWER", encodedForm)
        val uri = Uri.parse(ValdevelApp.getContext().getString(StringResources.feature_outlet_group_form, groupId))
        BaseFragment.navigateTo(this, uri)
    }

    override fun setupToolbar() {
        showToolbar(serviceName, null)
    }

    override fun onSetupViews() {
        // During a submit the clicked view is disabled so repeated clicks are ignored; the delayed
        // runnable below enables it again whatever submitTicket did.
        binding3!!.root.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                ViewUtils.hideKeyboard(view)
                if (view is TextView) {
                    view.isEnabled = false
                    view.isClickable = false
                }
                view?.let {
                    if (view.context != null) {
                        LoadingStopper.stopLoading(view,ValdevelApp,view)
                    }
                }
                // submitTicket can return early, for example when the location is missing, but the
                // delayed re-enable below is still scheduled.
                submitTicket()

                try {
                    val h = Handler(Looper.getMainLooper())
                    // After 1400 ms on the main looper, focus is cleared and a TextView becomes
                    // enabled and clickable again; any exception is only printed.
                    h.postDelayed(object: Runnable {
                        override fun run() {
                            if (view != null) {
                                try{
                                    ViewUtils.clearFocus(view)
                                    if (view is TextView) {
                                        view.isEnabled = true
                                        view.isClickable = true
                                    }
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }, 1400)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })

        closeButton!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {

                if(view.context!=null)
                    LoadingStopper.stopLoading(view,ValdevelApp,view)

                // After a ticket is created the screen closes or goes back; before that, close
                // only steps back.
                if (ticketCreated) {
                    navigateBackOrClose()
                } else {
                    navigateBack()
                }
            }
        })
    }

    override fun submitTicket() {
        // Both flags must stay true for a request to be sent; either failure shows the same
        // mandatory-field message.
        var consentPersonalData = true
        var valid = true

        val mandatoryField: String? = getString(StringRes.mandatory)


        // Any pending consent values block the submit and put the mandatory error on nameInput.
        if (viewModel.consentPersonalDataPendingValues.isNotEmpty()) {
            binding3!!.nameInput.setError(mandatoryField)
            consentPersonalData = false
        }

        var dynamicFormResult : FormBuilderResultDomainDao? = null

        if (viewModel.formBuilder != null) {
            // Exactly 0.0 counts as no fix. For example, latitude 0.0 with longitude 106.8 still
            // returns early with the wait message and sends nothing.
            if (hasRequiredLocationElement() && ((viewModel.latitude == 0.0) || (viewModel.longitude == 0.0))) {
                showMessage(getString(StringRes.location_not_found_please_wait))
                return
            }

            dynamicFormResult = buildFormResult()

            // A null result from buildFormResult marks the form invalid.
            if (dynamicFormResult == null) {
                valid = false
            }
        }

        // With no form builder, dynamicFormResult stays null but valid stays true, so the request
        // is sent with a null form result.
        if (valid && consentPersonalData) {
            // CREATE NEW TICKET
            val garrodorSubmitTitle = buildGarrodorTitle()
            // Ticket results from createTicketLiveData are passed to handlePostState for as long
            // as this fragment's lifecycle is active.
            viewModel.createTicketLiveData.observe(this, { ticketDomain ->
                this.handlePostState(ticketDomain);
            });
            viewModel.launchRequest(PostDataWoCheckLocalGovLambda(viewModel, garrodorSubmitTitle, serviceName, serviceId, draftId, queueId, dynamicFormResult, chainTrxId, null))
        } else {
            showMessage(getString(StringRes.mandatory_field_must_be_filled))
        }
    }

    /**
     * The override is empty, so this screen adds no options menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    }

    /**
     * Hiding the sheet leaves the screen only after a ticket exists; before that, hiding it does
     * nothing here.
     */
    override fun onSheetHidden() {
        if (ticketCreated) {
            navigateBackOrClose()
        }
    }

    override fun navigateUp() {
        if (ticketCreated) {
            navigateBackOrClose()
        } else {
            // Before a ticket exists, leaving needs confirmation: "yes" is handled by
            // ButtonClickListener with this fragment and 0, and "no" only dismisses the dialog.
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(getString(StringIds.cancel_verification_question))

            builder.setPositiveButton(getString(StringIds.yes), ButtonClickListener(this, 0))
            builder.setNegativeButton(getString(StringIds.no), DismissClickListener(0))
            val dialog = builder.create()
            dialog.show()
        }
    }
}
