/*
 * Collects an email and password, checks them locally, then passes them to the view model's login
 * use case and reacts to the results it publishes. validateAndLogin is the only path that starts a
 * login: it sets field errors, stores the email, observes passwordResult and then runs a
 * LoginCoroutine. The email can come from the fragment arguments in initViewModel, which
 * onFirstStart shows, or from an account chosen in the account picker, whose result arrives in
 * onActivityResult. The register and forgot-password actions navigate by URI and append the typed
 * email only when it matches the email pattern.
 */
package com.valdevel.feature_user.ui.login

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentLoginWithPasswordBinding
import com.google.android.gms.common.AccountPicker
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import app.ui.listeners.LoginCoroutine
import app.ui.listeners.SlashRemovingWatcher
import app.ui.listeners.TermsClickableSpan2
import viewutils.ClickSupport

class LoginWithPasswordFragment : BaseAppFragment() {

    private val viewModel by viewModel<LoginViewModel>()

    /**
     * Request code passed to startActivityForResult for the account picker; onActivityResult
     * compares against it so results of other requests are ignored.
     */
    val accountPickerRequestCode = 90913

    /**
     * Shared by argument loading, validation, the retry closure and navigation; holds the last
     * email copied from the field or arguments and may be null or empty.
     */
    var email: String? = null

    /**
     * Resolved from the fragment's view through the bind function, so it is only usable while that
     * view exists.
     */
    val binding by FragmentAutoClearedValueBinding(FragmentLoginWithPasswordBinding::bind)

    /**
     * Both fields are checked before deciding, so both can show errors at once; e.g. an empty
     * email with a 5-character password sets the mandatory message on the first and the
     * minimum-length message on the second, and no request is made.
     */
    fun validateAndLogin() {
        var isValid = true
        // Errors are cleared first so a field fixed since the last attempt loses its old message.
        binding.tvEmail.error = null
        if (TextUtils.isEmpty(binding.tvEmail.text)) {
            isValid = false
            binding.tvEmail.error = getString(R.string.mandatory)
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(binding.tvEmail.text.toString()).matches()) {
                isValid = false
                binding.tvEmail.error = getString(R.string.wrong_format_email)
            }
        }

        binding.tvPassword.error = null
        if (TextUtils.isEmpty(binding.tvPassword.text)) {
            isValid = false
            binding.tvPassword.error = getString(R.string.mandatory)
        } else {
            // The !! relies on the isEmpty check above having ruled out null text; a 7-character
            // password fails here, 8 passes.
            if (binding.tvPassword.text!!.length < 8) {
                isValid = false
                binding.tvPassword.error = getString(R.string.password_validation_min_character)

            }
        }
        if (isValid) {
            this.email = binding.tvEmail.text.toString()
            viewModel.run {
                passwordResult.observe(this@LoginWithPasswordFragment) {
                    when (it) {
                        is LoadingResult -> {
                            showOverlay()
                        }
                        is SuccessResult -> {
                            hideOverlay()
                            // A success carrying false counts as a rejected login and shows the
                            // failure sheet instead of navigating.
                            if (it.value as Boolean) {
                                var selectedDomain: LocalGovtDomainDao? = null
                                // The stored area id picks the destination: no id, a failed lookup
                                // or a null record leads to location selection, otherwise home.
                                // Lookup exceptions are only printed and then treated as no area.
                                val id = PreferenceStore.getString("SELECTED_AREA")
                                if (!TextUtils.isEmpty(id)) {
                                    try {
                                        selectedDomain = ValdevelApp.database.findById(LocalGovtDomainDao::class.java, id) as LocalGovtDomainDao?
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                if (selectedDomain == null) {
                                    navigate(true, (getString(R.string
                                            .feature_selected_main_location)
                                            .toUri()))
                                } else {
                                    navigate(true,
                                            (getString(R.string.feature_home).toUri()))

                                }
                            } else {
                                showFailureSheet(null) {}
                            }
                        }
                        is ErrorResult -> {
                            // when something is wrong
                            // set view to show error
                            hideOverlay()
                            showErrorMessage(it.error)
                        }
                        is IdleResult -> {
                            // The retry closure reads the email property and password field when
                            // it runs, so it uses the values current at retry time, not those of
                            // the first attempt.
                            hideOverlay()
                            showNoInternetSheet({
                                viewModel.executeUseCase(LoginCoroutine(viewModel, email, binding.tvPassword.text.toString(), null))
                            })
                        }
                    }
                }


                // Runs after the observer above is attached, using the email just copied and the
                // current password text.
                executeUseCase(LoginCoroutine(viewModel, email, binding.tvPassword.text.toString(), null))
            }
        }
    }

    override fun initViewModel() {
        // The argument key is itself a string resource, so whoever builds the arguments must use
        // the same resource.
        if (requireArguments().containsKey(getString(R.string.pass_data))) {
            this.email = requireArguments().getString(getString(R.string.pass_data))
        }
    }

    override fun onFirstStart() {
        if (!TextUtils.isEmpty(email)) {
            binding.tvEmail.setText(this.email)
        }

        binding.tvEmail.addTextChangedListener(SlashRemovingWatcher(this))
        val tncSpannable = SpannableStringBuilder(getString(R.string.term_service))
        // Color and click span cover the same range, characters 36 through 74 with the end
        // exclusive, of the term_service text; if that text changes, these offsets must follow,
        // and setSpan throws when the text is shorter than 75 characters.
        tncSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.primary_1)), 36, 75, 0)
        tncSpannable.setSpan(TermsClickableSpan2(this), 36, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTermService.setText(tncSpannable)
        // LinkMovementMethod is what lets the clickable span receive taps.
        binding.tvTermService.movementMethod = LinkMovementMethod.getInstance()
    }


    override fun getLayoutId(): Int = R.layout.fragment_login_with_password

    override fun initData() {}

    override fun onSetupViews() {
        binding.ivGoogle.setOnClickListener {
            if (it.context != null) {
                ClickSupport.onViewClicked(it, ValdevelApp, it)
            }

            // Limits the picker to accounts of type com.google; the chosen account returns through
            // onActivityResult.
            val intent = AccountPicker.newChooseAccountIntent(
                    AccountPicker.AccountChooserOptions.Builder()
                            .setAllowableAccountsTypes(listOf("com.google"))
                            .build())
            startActivityForResult(intent, accountPickerRequestCode)
        }
        binding.btnLoginEmail.setOnClickListener {
            if (it.context != null) {
                ClickSupport.onViewClicked(it, ValdevelApp, it)
            }
            validateAndLogin()
        }
        binding.btnRegister.setOnClickListener {
            if (it.context != null) {
                ClickSupport.onViewClicked(it, ValdevelApp, it)
            }
            this.email = binding.tvEmail.text.toString()
            // Navigation is skipped when the fragment has no view.
            if (view != null) {
                var uri = getString(R.string.feature_user_register)
                if (!TextUtils.isEmpty(this.email)) {
                    if (Patterns.EMAIL_ADDRESS.matcher(this.email).matches()) {
                        uri = "$uri$email"
                    }
                }
                navigate(true, uri.toUri())
            }
        }

        binding.tvForgotPassword.setOnClickListener {
            if (it.context != null) {
                ClickSupport.onViewClicked(it, ValdevelApp, it)
            }
            if (view != null) {
                this.email = binding.tvEmail.text.toString()
                var uri = getString(R.string.feature_user_forgot_password)
                try {
                    if (!TextUtils.isEmpty(this.email)) {
                        if (Patterns.EMAIL_ADDRESS.matcher(this.email).matches()) {
                            uri = "$uri$email"
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                navigate(true, uri.toUri())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the toolbar style is restored whenever the user returns to this
        // screen.
        setToolbarDefaults(null, null, BaseActivity.TOOLBAR_BLACK)
    }

    override fun onDestroyView() {
        // Initializes the lazy view model if it has not been yet
        viewModel
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code with data is handled; the account name must
        // still pass the email pattern, otherwise a message is shown and the field keeps its text.
        if (requestCode == accountPickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showMessage(getString(R.string.email_not_found))
            } else {

                binding.tvEmail.setText(email)
            }
        }
    }
}
