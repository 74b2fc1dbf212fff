/*
 * Runs the user profile screen by observing two LiveData streams from ProfileViewModel: profile
 * fills the name, initial, email and phone fields, and logoutResult decides what happens after
 * logout. On each start the fragment sets up the toolbar and calls getCurrentUser, which fills
 * profile from the local database or falls back to logout plus a remote fetch. Loading states show
 * an overlay; error and idle states hide it and offer a sheet whose retry calls profile() again.
 * Row taps play a click animation and then navigate by deep links read from string resources,
 * while the logout row asks for confirmation first. The options menu shows the installed version
 * name in the toolbar.
 */
package com.valdevel.feature_user.ui.profile

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_user.R
import app.binding.FragmentProfileBinding
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import common.R as CommonR
import extensions.startAnimationClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.dpToPx
import java.util.Locale

class ProfileFragment : BaseAppFragment() {

    /**
     * Built from the fragment's view through FragmentProfileBinding::bind and used by the
     * observers and click handlers below.
     */
    private val binding by FragmentAutoClearedValueBinding(FragmentProfileBinding::bind)

    val viewModel: ProfileViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile
    }

    /**
     * Left empty; the observers are registered in initData instead.
     */
    override fun initViewModel() {

    }

    override fun initData() {
        // Only LoadingResult shows the overlay, and each other state hides it before it renders
        // data or offers a retry.
        viewModel.profile.observe(this) { result ->
            when (result) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    val profile = result.value
                    binding.tvFullName.text = profile.fullName
                    // TextUtils.isEmpty also covers null, so substring(0, 1) never runs on an
                    // empty name; "ana lee" gives the initial "A".
                    if (!TextUtils.isEmpty(profile.fullName)) {
                        binding.tvInitial.text = profile.fullName.substring(0, 1).uppercase(Locale.getDefault())
                    }
                    // The phone field is filled only when a matching entry exists, so otherwise
                    // tvPhoneNumber keeps its earlier text; a stored value of 62812 shows as
                    // "+62812".
                    binding.tvEmail.text = profile.email
                    // The phone number is the first profile entry named "noTelp"
                    profile.profiles?.firstOrNull { userProfileDomain -> userProfileDomain.name + "" == "noTelp" }
                        ?.let { userProfileDomain ->
                            binding.tvPhoneNumber.text = "+${userProfileDomain.actualValue}"
                        }
                }
                is ErrorResult -> {
                    hideOverlay()
                    // The retry re-runs profile(), whose flow emits LoadingResult first, so the
                    // overlay returns before the new result arrives.
                    showFailureSheetFromThrowable(result.error) {
                        viewModel.profile()
                    }
                }
                is IdleResult -> {
                    // An idle result is shown as the no-internet sheet, and its retry also calls
                    // profile().
                    hideOverlay()
                    showNoInternetSheet { viewModel.profile() }
                }
            }
        }
        // All three non-loading branches end in the same handleCapturedFile call, so a failed
        // logout leads to the same place as a successful one.
        viewModel.logoutResult.observe(this) { result ->
            when (result) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    handleCapturedFile(getString(CommonR.string.installer_app))
                }
                is ErrorResult -> {
                    hideOverlay()
                    handleCapturedFile(getString(CommonR.string.installer_app))
                }
                is IdleResult -> {
                    hideOverlay()
                    handleCapturedFile(getString(CommonR.string.installer_app))
                }
            }
        }
    }

    /**
     * This runs on every start, not only the first, so the user is reloaded from the database each
     * time the screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        layoutBelowHeader()
        setToolbarDefaults(getString(R.string.profile), null, 0)
        super.updateActivityState(BaseActivity.LIGHT_STATUS_BAR)

        viewModel.getCurrentUser()
    }

    override fun onFirstStart() {
        // The reset-password row and its divider are only made visible here, when
        // isMultipleAppMode() is true, and nothing in this class hides them again.
        if (isMultipleAppMode()) {
            binding.vwResetPassword.visibility = View.VISIBLE
            binding.llResetPassword.visibility = View.VISIBLE
        }
    }

    override fun onSetupViews() {
        // Each navigation row follows the same pattern: animate the tapped row, then, only while
        // the fragment still has a view, parse a deep-link URI from a string resource and navigate
        // with addLoginMenu = true.
        binding.llProfile.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }
            if (view != null) {
                val deeplinkUri = Uri.parse("${getString(CommonR.string.feature_user_update)}")
                navigateWithSafeArgs(addLoginMenu = true, deeplinkUri = deeplinkUri)
            }
        }
        binding.llMyRequest.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }
            if (view != null) {
                val deeplinkUri = Uri.parse("${getString(CommonR.string.feature_garrodor_my_request)}")
                navigateWithSafeArgs(addLoginMenu = true, deeplinkUri = deeplinkUri)
            }
        }
        binding.llPrivacy.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }
            if (view != null) {
                // The privacy and FAQ rows read their deep links from this module's R, whereas the
                // profile and my-request rows read them from CommonR.
                val deeplinkUri = Uri.parse("${getString(R.string.feature_tax_utils_term_and_condition)}")
                navigateWithSafeArgs(addLoginMenu = true, deeplinkUri = deeplinkUri)
            }
        }
        binding.llResetPassword.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }
            if (view != null) {
                val deeplinkUri = Uri.parse("${getString(R.string.feature_user_forgot_password)}")
                navigateWithSafeArgs(addLoginMenu = true, deeplinkUri = deeplinkUri)
            }
        }
        binding.llFaq.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }
            if (view != null) {
                val deeplinkUri = Uri.parse("${getString(R.string.feature_tax_utils_faq)}")
                navigateWithSafeArgs(addLoginMenu = true, deeplinkUri = deeplinkUri)
            }
        }
        binding.llFeedback.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }
            // This row leaves the app through an ACTION_VIEW intent instead of in-app navigation,
            // and it has no view check.
            val urlIntent = Intent(Intent.ACTION_VIEW)
            urlIntent.data = Uri.parse("https://feedback.example/form")
            startActivity(urlIntent)
        }
        binding.llLogout.setOnClickListener {
            if (it.context != null) {
                it.startAnimationClick(ValdevelApp.appContext, it)
            }

            // Neither the back press nor an outside touch can close the dialog, so the user has to
            // choose; only the positive button calls logout().
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(resources.getString(R.string.alert))
            builder.setMessage(resources.getString(R.string.logout_message))
            builder.setCancelable(false)
            builder.setPositiveButton(resources.getString(R.string.yes)) { _, _ ->
                builder.create().dismiss()
                viewModel.logout()
            }
            builder.setNegativeButton(resources.getString(R.string.no)) { _, _ ->
                builder.create().dismiss()
            }
            val dialog: Dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val ctx = requireContext()
        var versionName = ""
        try {
            // If the package lookup throws or versionName is null, the value stays empty and the
            // label reads just "V"; version 1.4.2 reads "V1.4.2".
            versionName = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The title is given for the menu item, but the custom action view set below is what the
        // toolbar shows, and SHOW_AS_ACTION_ALWAYS keeps it out of the overflow.
        val item = menu.add("V$versionName")
        // Sizes are in dp and converted to pixels. The label is padded 24 dp left and right and 4
        // dp top and bottom; its container is padded 16 dp left and right and 4 dp top and bottom.
        val paddingHorizontal = dpToPx(24)
        val paddingVertical = dpToPx(16)
        val paddingVerticalText = dpToPx(4)

        val label = TextView(ctx)
        label.text = "V$versionName"
        label.setPadding(paddingHorizontal, paddingVerticalText, paddingHorizontal, paddingVerticalText)
        label.setTextColor(ContextCompat.getColor(ctx, CommonR.color.white_1))

        val container = LinearLayout(ctx)
        container.orientation = LinearLayout.VERTICAL
        container.addView(label)
        container.setPadding(paddingVertical, paddingVerticalText, paddingVertical, paddingVerticalText)

        item.actionView = container
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }
}
