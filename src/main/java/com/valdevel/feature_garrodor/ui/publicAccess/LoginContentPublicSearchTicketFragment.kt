/*
 * Lets a user look up a ticket without logging in by entering a ticket number and retyping a
 * captcha made on the device. Search validates both fields, then, when online, renews the captcha,
 * observes ticketState and runs SearchTicketCoroutine. When offline, it shows a sheet whose
 * ReloadSearchAction can rerun the search through the companion.
 */
package com.valdevel.feature_garrodor.ui.publicAccess

import android.text.TextUtils
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_smartgov_lite.databinding.FragmentContentPublicSearchBinding
import common.LoadingStopper
import network.ConnectivityChecker
import org.koin.androidx.viewmodel.ext.android.viewModel
import garrodor.publicsearch.DismissUnitAction
import garrodor.publicsearch.ReloadSearchAction
import garrodor.publicsearch.SearchStateHandler
import garrodor.publicsearch.SearchTicketCoroutine
import res.DrawableRes
import res.LayoutRes
import res.StringRes

open class LoginContentPublicSearchTicketFragment : BaseAppFragment() {

    private val viewModel by viewModel<PublicSearchTicketViewModel>()
    protected val binding by FragmentAutoClearedValueBinding(FragmentContentPublicSearchBinding::bind)
    override fun getLayoutId() = LayoutRes.fragment_content_public_search

    protected var initialized = false

    /**
     * While initialized is false, back navigation goes to handleBackPress once the activity is
     * ready; otherwise the base behaviour applies.
     */
    override fun navigateUp() {
        if (!initialized) {
            runAfterActivityReady { handleBackPress() }
        } else {
            super.navigateUp()
        }
    }

    override fun initViewModel() {
    }

    override fun initData() {

    }
    override fun onFirstStart() {
        generateCaptcha()
    }

    protected fun generateCaptcha() {
        // Draws six characters, each picked on its own from the 62 letters and digits, such as
        // "aZ3k9Q"; clearing the input and its error makes the user type the new text again.
        binding.tvCaptcha.text = (('A'..'Z') + ('a'..'z') + ('0'..'9')).let { c ->
            MutableList(6) { c.random() }.joinToString("")
        }
        binding.etCaptcha.error = null
        binding.etCaptcha.text = null
    }

    override fun onSetupViews() {
        // Both buttons show the delayed loading indicator only when the view has a context, then
        // do their action.
        binding.btnSearch.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.showLoadingDelay(it, ValdevelApp.instance, it)
            }
            submitSearch(this)
        }

        binding.ivReload.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.showLoadingDelay(it, ValdevelApp.instance, it)
            }
            generateCaptcha()
        }
    }

    /**
     * Every check runs before anything is decided, so each invalid field shows its error in one
     * pass; the search starts only if allValid is still true.
     */
    internal fun submitSearch(fragment: LoginContentPublicSearchTicketFragment) {
        val mandatoryError = getString(StringRes.mandatory)

        var allValid = true

        // Ticket input
        if (TextUtils.isEmpty(binding.etTicket.text)) {
            binding.etTicket.error = mandatoryError
            allValid = false
        } else {
            // A 21-character ticket gets a field error and an error sheet; 22 or more characters
            // pass this check.
            if (binding.etTicket.text!!.length < 22) {
                binding.etTicket.error = getString(StringRes.ticket_number_invalid)
                showErrorSheetAction(
                    DrawableRes.img_action_failed,
                    getString(StringRes.ticket_number_invalid),
                    getString(StringRes.ticket_number_invalid_desc),
                    null,
                    DismissUnitAction
                )
                allValid = false
            }
        }

        // Captcha
        binding.ilCaptcha.error = null
        if (TextUtils.isEmpty(binding.etCaptcha.text)) {
            binding.ilCaptcha.error = mandatoryError
            allValid = false
        } else {
            // The ignoreCase argument is false, so the match is case-sensitive: typing "az3k9q"
            // for "aZ3k9Q" fails.
            if (
                !binding.tvCaptcha.text.toString()
                    .equals(binding.etCaptcha.text.toString(), false)
            ) {
                binding.ilCaptcha.error = getString(StringRes.captcha_not_matched)
                allValid = false
            }
        }

        if (allValid) {
            if (ConnectivityChecker.isConnected(context)) {
                // The captcha is renewed before the request, so any later search needs the new
                // code typed in.
                generateCaptcha()
                // The observer is attached before the use case runs, so it is in place when a
                // result is posted.
                viewModel.ticketState.observeEvent(fragment, SearchStateHandler(fragment))
                viewModel.executeUseCase(SearchTicketCoroutine(
                    viewModel,
                    binding.etTicket.text.toString(),
                    null
                ))
            } else {
                showNoInternetSheet(ReloadSearchAction(fragment))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces a new layout pass of the root view each time the fragment resumes.
        binding.root.requestLayout()
    }

    override fun onDestroyView() {
        // Touches the lazily created view model
        viewModel
        super.onDestroyView()
    }

    companion object {
        /** Runs the search again, as the retry of the no-network sheet does. */
        fun submitSearch(fragment: LoginContentPublicSearchTicketFragment) = fragment.submitSearch(fragment)
    }

}
