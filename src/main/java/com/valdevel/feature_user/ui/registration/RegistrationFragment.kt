/*
 * Runs a sign-up form: it prefills name and email from the fragment arguments, validates full
 * name, email, phone and, in multiple-app mode, password and confirmation, then requests an OTP
 * through the login view model. submitRegistration sends the form through the registration view
 * model, and handleRegistState turns each result into an overlay or a bottom sheet. The flags
 * registrationSuccess and isLoginFlow are shared state: validateForm resets them, the result
 * handling sets them, and onSheetHidden reads them to pick which OTP screen to open. validateForm
 * must store the checked email in passId before the OTP request, because that request is sent to
 * passId.
 */
package com.valdevel.feature_user.ui.registration

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentRegistrationBinding
import com.valdevel.feature_user.ui.login.LoginViewModel
import com.valdevel.feature_user.ui.otp.OtpFragment
import com.google.android.gms.common.AccountPicker
import app.dispatch.PreferenceStore
import app.ui.listeners.RequestOtpCoroutine
import org.koin.androidx.viewmodel.ext.android.viewModel
import user.registration.ui.RegisterClickAction
import user.registration.ui.RegisterCoroutine
import user.registration.ui.RegistrationStateHandler
import user.registration.ui.ServerRetryAction
import user.registration.ui.TimeoutRetryAction
import user.registration.ui.UnknownErrorRetryAction
import views.ViewUtils
import common.LoadingStopper
import java.util.Arrays

class RegistrationFragment : BaseAppFragment() {
    private val binding by FragmentAutoClearedValueBinding(FragmentRegistrationBinding::bind)
    private val registrationViewModel: RegistrationViewModel by viewModel()
    private val loginViewModel: LoginViewModel by viewModel()
    /**
     * Must match the request code checked in onActivityResult, or the picked account is ignored.
     */
    private val accountPickerRequestCode = 90913

    /**
     * Prefills the full-name field. passId prefills the email field and is overwritten by
     * validateForm with the last email that passed the format check.
     */
    private var passData: String? = null
    var passId: String? = null
    /**
     * Read by onSheetHidden. Both flags are reset to false before each OTP request, and only
     * handleRegistState sets registrationSuccess to true.
     */
    var isLoginFlow = false
    var registrationSuccess = false

    // Sender type sent along with the OTP request
    private val otpSenderType = 2

    override fun getLayoutId() = R.layout.fragment_registration

    override fun initViewModel() {
        // Each value is read only when its key is present, so a missing argument leaves the field
        // null and the matching input stays empty.
        if (requireArguments().containsKey(getString(R.string.pass_data)))
            passData = requireArguments().getString(getString(R.string.pass_data))

        if (requireArguments().containsKey(getString(R.string.pass_id)))
            passId = requireArguments().getString(getString(R.string.pass_id))
    }

    override fun initData() {}

    override fun onFirstStart() {
        binding.tvFullName.setText(passData)
        binding.tvEmail.setText(passId)

        if (isMultipleAppMode()) binding.llPassword.visibility = View.VISIBLE

        addBottomSheetCallback()

        binding.tvEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.contains("/")) {
                    val newText = s.toString().replace("/", "")
                    // The listener is detached around setText because setText would call
                    // onTextChanged again on the same watcher.
                    binding.tvEmail.removeTextChangedListener(this)
                    binding.tvEmail.setText(newText)
                    binding.tvEmail.setSelection(newText.length) // Menjaga posisi kursor
                    binding.tvEmail.addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onSetupViews() {
        binding.ivGoogle.setOnClickListener { view ->
            if (view.context != null) LoadingStopper.handleClick(view, ValdevelApp.instance, view)
            // The chooser offers only accounts of the "com.google" type. The chosen name comes
            // back through onActivityResult under accountPickerRequestCode.
            startActivityForResult(
                AccountPicker.newChooseAccountIntent(
                    AccountPicker.AccountChooserOptions.Builder()
                        .setAllowableAccountsTypes(Arrays.asList("com.google"))
                        .build()
                ), accountPickerRequestCode
            )
        }

        binding.btnRegister.setOnClickListener { view ->
            ViewUtils.lockClick(view)
            if (view is TextView) {
                view.isEnabled = false
                view.isClickable = false
            }
            if (view.context != null) LoadingStopper.handleClick(view, ValdevelApp.instance, view)

            validateForm()

            try {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view != null) {
                        try {
                            ViewUtils.unlockClick(view)
                            if (view is TextView) {
                                view.isEnabled = true
                                view.isClickable = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, 1400)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        getBackImageView()?.setOnClickListener { view ->
            if (view.context != null) LoadingStopper.handleClick(view, ValdevelApp.instance, view)
            hideProgress()
        }
    }

    /**
     * Every check runs even after an earlier one fails, so all invalid fields show their errors
     * together. Each field's error is cleared first, so a fixed field loses its old message.
     */
    fun validateForm() {
        val errorEmpty: String? = getString(R.string.mandatory)
        var valid = true

        //Full Name Check
        binding.tvFullName.error = null
        if (TextUtils.isEmpty(binding.tvFullName.text)) {
            valid = false
            binding.tvFullName.error = errorEmpty
        }

        //Email Check
        binding.tvEmail.error = null
        // An empty email gets the mandatory message. A non-empty email that fails
        // Patterns.EMAIL_ADDRESS gets the format message instead.
        if (TextUtils.isEmpty(binding.tvEmail.text)) {
            valid = false
            binding.tvEmail.error = errorEmpty
        } else if (!Patterns.EMAIL_ADDRESS.matcher(binding.tvEmail.text).matches()) {
            binding.tvEmail.error = getString(R.string.wrong_format_email)
            valid = false
        } else {
            passId = binding.tvEmail.text.toString()
        }

        //Phone Number Check
        binding.tvPhoneNumber.error = null
        if (TextUtils.isEmpty(binding.tvPhoneNumber.text)) {
            binding.tvPhoneNumber.error = errorEmpty
            valid = false
        } else if (binding.tvPhoneNumber.text.length < 5 ||
            !PhoneNumberUtils.isGlobalPhoneNumber(binding.tvPhoneNumber.text.toString())
        ) {
            valid = false
            binding.tvPhoneNumber.error = getString(R.string.phone_number_min_five_digit)
        }

        if (isMultipleAppMode()) {
            var isValidPass = true

            binding.tvPassword.error = null
            binding.tvPasswordConfirmation.error = null

            if (TextUtils.isEmpty(binding.tvPassword.text)) {
                isValidPass = false
                binding.tvPassword.error = errorEmpty
            }

            if (TextUtils.isEmpty(binding.tvPasswordConfirmation.text)) {
                isValidPass = false
                binding.tvPasswordConfirmation.error = errorEmpty
            }

            if (isValidPass) {
                // The trimmed password is written back into the field, so the length check, the
                // regex and the comparison all use the trimmed text. The confirmation is compared
                // untrimmed.
                binding.tvPassword.setText(binding.tvPassword.text.trim())

                if (binding.tvPassword.text.length < 8) {
                    binding.tvPassword.error = getString(R.string.password_validation)
                    valid = false
                } else {
                    // Requires at least one lowercase letter, one uppercase letter, one digit and
                    // one symbol from the listed set, with no whitespace. "Abcdefg1!" passes,
                    // while "abcdefg1!" fails because it has no uppercase letter.
                    val regex =
                        "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[!@#\$%^&*()_+\\-=\\[\\]{};:|,.<>?])(?!.*\\s).+\$".toRegex()

                    if (!regex.matches(binding.tvPassword.text.toString())) {
                        binding.tvPassword.error = getString(R.string.password_validation)
                        valid = false
                    } else if (binding.tvPassword.text.toString() != binding.tvPasswordConfirmation.text.toString()) {
                        binding.tvPasswordConfirmation.error =
                            getString(R.string.password_confirmation_validation)

                        valid = false
                    }
                }
            } else valid = false
        }

        if (valid) {
            registrationSuccess = false
            isLoginFlow = false
            // The login result observer is attached before the OTP request starts. The request
            // goes to passId with sender type 2.
            loginViewModel.loginResult.observeEvent(
                this, RegistrationStateHandler(
                    this
                )
            )
            loginViewModel.executeUseCase(
                RequestOtpCoroutine(
                    loginViewModel,
                    passId,
                    otpSenderType,
                    null
                )
            )
        }
    }

    fun submitRegistration() {
        // A password is sent only in multiple-app mode; otherwise null is passed.
        val password = if (isMultipleAppMode()) binding.tvPassword.text.toString() else null
        registrationViewModel.registerResult.observeEvent(this, ::handleRegistState)

        registrationViewModel.executeUseCase(RegisterCoroutine(
            registrationViewModel,
            binding.tvPhoneNumber.text.toString(),
            binding.tvEmail.text.toString(),
            binding.tvFullName.text.toString(),
            password,
            null
        ))
    }

    private fun handleRegistState(resultState: ResultState<Boolean>) {
        if (resultState is LoadingResult) showOverlay()
        else if (resultState is SuccessResult<*>) {
            hideOverlay()
            // A success result carrying false is treated as a failure: it shows a generic error
            // with the timeout retry action.
            if (resultState.value as Boolean) {
                registrationSuccess = true
                isLoginFlow = false
                // The email is saved and the resend cooldown started before the success sheet is
                // shown. When that sheet closes, onSheetHidden opens the OTP screen.
                PreferenceStore.putString("USER_OTP_EMAIL", binding.tvEmail.text.toString())
                OtpFragment.startResendCooldown()
                showErrorSheet(R.drawable.img_action_success,
                    getString(R.string.register_success),
                    getString(R.string.register_success_desc),
                    getString(R.string.next),
                    RegisterClickAction(this))
            } else {
                showFailureSheetFromThrowable(
                    Throwable(getString(R.string.error_message_something_went_wrong_please_try_again)),
                    TimeoutRetryAction(this)
                )
            }
        } else if (resultState is ErrorResult) {
            hideOverlay()
            showFailureSheetFromThrowable(resultState.error, ServerRetryAction(this))
        } else if (resultState is IdleResult) {
            hideOverlay()
            showNoInternetSheet(UnknownErrorRetryAction(this))
        }
    }

    override fun onSheetHidden() {
        // Navigates only after a successful registration. In the login flow it sends passId with
        // the login action type; otherwise it sends the current email text with the register
        // action type.
        if (registrationSuccess) {
            if (isLoginFlow) {
                if (view != null) openOtp(passId, getString(R.string.login))
            } else openOtp(binding.tvEmail.text.toString(), getString(R.string.register))
        }
    }

    @JvmName("registrationBinding")
    fun getBinding() = binding

    /**
     * Saves the email, the sender type as the string "2" and the action type in PreferenceStore,
     * starts the resend cooldown, then opens the deep link formed by appending the email to the
     * feature_user_otp string. It does nothing when the view is gone, and any exception is printed
     * rather than thrown.
     */
    fun openOtp(email: String?, type: String?) {
        try {
            if (view != null) {
                PreferenceStore.putString("USER_OTP_EMAIL", email)
                PreferenceStore.putString("OTP_SENDER_TYPE", "" + otpSenderType)
                PreferenceStore.putString("OTP_ACTION_TYPE", type)

                OtpFragment.startResendCooldown()
                val deeplink =
                    getString(R.string.feature_user_otp) + email
                navigateDeepLink(true, Uri.parse(deeplink))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on this picker's request code, an OK result and non-null data.
        if (requestCode == accountPickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val accountName =
                data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)

            var isValid = false
            // The account name must be non-empty and match the email pattern before it replaces
            // the email field; otherwise the "email not found" message is shown.
            if (!TextUtils.isEmpty(accountName) && android.util.Patterns.EMAIL_ADDRESS.matcher(
                    accountName
                ).matches()
            ) {
                binding.tvEmail.setText(accountName)
                isValid = true
            }

            if (!isValid) showMessage(getString(R.string.email_not_found))
        }
    }

    override fun onStart() {
        super.onStart()
        // The toolbar defaults are reapplied on every onStart, not only on the first start.
        setToolbarDefaults(null, null, BaseActivity.TOOLBAR_BLACK)
    }
}
