/*
 * Lets a user request a password-reset e-mail. The address can come from stored user data, a
 * navigation argument or a picked Google account. It is checked, then handed to the view model's
 * use case, and each result state drives the overlay and the result sheets. The emailSent flag is
 * set only on a true success result, and it changes what back navigation and sheet dismissal do.
 * The argument e-mail reaches the prefill step only when initViewModel has run before
 * onFirstStart.
 */
package com.valdevel.feature_user.ui.forgotPassword

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import clicks.LoadingStopper
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentForgotPasswordBinding
import com.valdevel.feature_user.ui.login.LoginViewModel
import com.google.android.gms.common.AccountPicker
import forgotpassword.EmailTextWatcher
import forgotpassword.RetryFailureAction
import forgotpassword.RetryNoInternetAction
import app.ui.listeners.ChangePasswordCoroutine
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import views.ViewUtils
import java.util.Arrays
import com.valdevel.component_base_feature.R as BaseR

open class ForgotPasswordFragment : BaseAppFragment() {

    private val viewModel by viewModel<LoginViewModel>()

    /**
     * Marks the account picker's result so that onActivityResult handles it; results with other
     * codes are ignored there.
     */
    private val accountPickerRequestCode = 90913
    /**
     * Set to true only after a successful reset request, and this class never sets it back to
     * false.
     */
    private var emailSent = false
    /**
     * Holds the argument e-mail until onFirstStart can prefill it, and later the last checked
     * address that was submitted.
     */
    private var email: String? = null

    val binding by FragmentAutoClearedValueBinding(FragmentForgotPasswordBinding::bind)

    override fun getLayoutId(): Int = R.layout.fragment_forgot_password

    /**
     * Once the e-mail is sent, going back opens the installer_app URI instead, and only while the
     * view exists; otherwise the base behaviour applies.
     */
    override fun navigateUp() {
        if (emailSent) {
            if (view != null) {
                openUri(true, Uri.parse(getString(BaseR.string.installer_app)))
            }
        } else {
            super.navigateUp()
        }
    }

    /**
     * An empty field gets the mandatory error and an address that fails the pattern gets the
     * format error; in either case no use case starts. Clearing the error first keeps an old
     * message from staying after the user corrects the text.
     */
    fun sendResetEmail() {
        binding.tvEmail.error = null

        var cancel = false
        if (TextUtils.isEmpty(binding.tvEmail.text)) {
            binding.tvEmail.error = getString(R.string.mandatory)
            cancel = true
        } else if (!Patterns.EMAIL_ADDRESS.matcher(binding.tvEmail.text.toString()).matches()) {
            binding.tvEmail.error = getString(R.string.wrong_format_email)
            cancel = true
        }
        if (!cancel) {
            email = binding.tvEmail.text.toString()
            // Each valid submit registers this fragment on registerResult before the use case
            // runs, so the states it posts reach handleForgotPassword.
            viewModel.registerResult.observe(this, ::handleForgotPassword)
            viewModel.executeUseCase(
                ChangePasswordCoroutine(
                    viewModel,
                    email
                )
            )
        }
    }

    /**
     * A loading state shows the overlay, and every other state hides it first. A success carrying
     * true marks the e-mail as sent and shows the success sheet, while false offers a retry
     * through the failure sheet.
     */
    private fun handleForgotPassword(resultState: ResultState<Boolean>) {
        when (resultState) {
            is LoadingResult -> {
                showOverlay()
            }
            is SuccessResult<*> -> {
                hideOverlay()
                val change = resultState.value as Boolean
                if (change) {
                    emailSent = true
                    showSuccessSheet(getString(R.string.forgot_password_success), getString(R.string.forgot_password_success_desc))
                } else {
                    showFailureSheet(null, RetryFailureAction(this@ForgotPasswordFragment))
                }
            }
            is ErrorResult -> {
                hideOverlay()
                showErrorMessage(resultState.error)
            }
            is IdleResult -> {
                hideOverlay()
                showNoInternetSheet(RetryNoInternetAction(this))
            }
        }
    }

    /**
     * The stored user's e-mail wins over the argument e-mail. When a stored user exists, the
     * Google picker button is hidden even if that user's e-mail is empty. Read and parse failures
     * are caught, so a missing or broken record falls back to the argument.
     */
    override fun onFirstStart() {
        // Prefill the e-mail from the stored user, if any
        val tempUser: String? = try {
            PreferenceStore.get("USER_DATA")
        } catch (e: Exception) {
            null
        }
        var user: UserDomainDao? = null
        try {
            if (!TextUtils.isEmpty(tempUser)) {
                user = ValdevelApp.converter.get(UserDomainDao::class.java, tempUser)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (user != null) {
            binding.ivGoogle.visibility = View.GONE
            if (!TextUtils.isEmpty(user.email)) {
                binding.tvEmail.setText(user.email)
                ViewUtils.showKeyboard(binding.tvEmail)
            }
        } else {
            if (!TextUtils.isEmpty(email)) {
                binding.tvEmail.setText(email)
            }
        }
        // The watcher is added after the prefill, so it does not see the setText calls above.
        binding.tvEmail.addTextChangedListener(EmailTextWatcher(this))
    }

    override fun initViewModel() {
        // Reads the address passed under the pass_data key, if that key is present; the value read
        // can still be null.
        if (requireArguments().containsKey(getString(R.string.pass_data))) {
            email = requireArguments().getString(getString(R.string.pass_data))
        }
    }

    override fun initData() {

    }

    override fun onSetupViews() {
        // Each click first runs the shared click handling, then its own action
        binding.ivGoogle.setOnClickListener { view ->
            if (view.context != null) {
                LoadingStopper.handleClick(view, ValdevelApp, view)
            }
            // The picker shows only accounts of type com.google, and the chosen name comes back in
            // onActivityResult.
            val intent = AccountPicker.newChooseAccountIntent(
                AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList("com.google"))
                    .build()
            )
            startActivityForResult(intent, accountPickerRequestCode)
        }

        binding.btnLoginEmail.setOnClickListener { view ->
            if (view.context != null) {
                LoadingStopper.handleClick(view, ValdevelApp, view)
            }
            sendResetEmail()
        }

        // After a sent e-mail the back icon acts like navigateUp; before that it only calls
        // hideProgress.
        backImageView.setOnClickListener { view ->
            if (view.context != null) {
                LoadingStopper.handleClick(view, ValdevelApp, view)
            }
            if (emailSent) {
                navigateUp()
            } else {
                hideProgress()
            }
        }
    }

    /**
     * Closing a sheet after the e-mail is sent leads to navigateUp, which opens the installer_app
     * URI.
     */
    override fun onSheetHidden() {
        if (emailSent) {
            navigateUp()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK picker result that carries data is handled; a cancelled picker does nothing.
        if (requestCode == accountPickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            var isError = true
            // The account name is used only if it is non-empty and matches the e-mail pattern.
            // Otherwise, including when the name is absent, the not-found message is shown.
            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME).apply {
                if (!TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()) {
                    binding.tvEmail.setText(this)
                    isError = false
                }
            }
            if (isError) {
                showMessage(getString(R.string.email_not_found))
            }
        }
    }

    /**
     * Calls the view model's onCleared every time the view is destroyed, before the base teardown.
     */
    override fun onDestroyView() {
        viewModel.onCleared()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(null, null, BaseActivity.TOOLBAR_BLACK)
    }
}
