/*
 * Shared login screen: subclasses supply the layout binding, and this base wires its views, styles
 * the login button and the terms link, and sets the click handlers. An email that is typed in or
 * picked from a Google account is checked, then either opens the password or register screen
 * through zswitch, or requests an OTP through the view model. Login and register both observe
 * loginResult and set loginMode first. The companion's handleLoginResult reads loginMode to choose
 * between a toast, saving the OTP details and opening the OTP screen, going to registration, or
 * showing an error or no-internet sheet. onSetupViews needs onFirstStart to have run first,
 * because it uses the lateinit views that onFirstStart assigns.
 */
package com.valdevel.feature_user.ui.login

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentLoginLayoutBinding
import com.valdevel.feature_user.ui.otp.OtpFragment
import com.google.android.gms.common.AccountPicker
import common.ClickLogger
import helpers.NetworkChecker
import app.ui.listeners.LoginRegistStateHandler
import app.ui.listeners.LoginRegistStateRefHandler
import app.ui.listeners.RequestOtpCoroutine
import app.ui.listeners.RetryLoginLambda
import app.ui.listeners.RetryLoginLambdaAlt
import app.ui.listeners.RetryLoginLambdaSecond
import listeners.RetryRegisterLambda
import app.ui.listeners.SlashStrippingTextWatcher
import app.ui.listeners.TermsClickableSpan
import notification.NotificationEnums
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import java.util.Arrays

abstract class BaseLoginFragment : BaseAppFragment() {

    /**
     * MODE_LOGIN is 1 here and MODE_REGISTER is 0 in the companion; loginMode holds one of them so
     * handleLoginResult knows which button started the OTP request.
     */
    private val MODE_LOGIN = 1
    private var loginMode = MODE_LOGIN
    /**
     * Set from the email field by the buttons and by submitEmail; navigateToRegister and
     * handleLoginResult append it to their URIs.
     */
    private var email: String? = null
    /**
     * Sent with the OTP request and saved as OTP_SENDER_TYPE; every button in this class sets it
     * to WHATSAPP before use.
     */
    var senderType: Int = NotificationEnums.WHATSAPP
    /**
     * Tags the account picker launch so that onActivityResult acts only on that result.
     */
    private val accountPickerRequestCode = 90913
    val viewModel: LoginViewModel by viewModel()

    override fun initData() {
    }

    /**
     * Subclasses return the binding of their own layout, and onFirstStart reads its views from it.
     */
    abstract fun getLoginBinding(): FragmentLoginLayoutBinding

    /**
     * Assigned in onFirstStart; reading any of these views earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var headerText: TextView
    lateinit var emailInput: EditText
    lateinit var termsText: TextView
    lateinit var googleLoginIcon: ImageView
    lateinit var loginButton: Button
    lateinit var loginWithPasswordButton: Button
    lateinit var registerButton: Button

    override fun onFirstStart() {
        // The this@BaseLoginFragment qualifiers are needed where the binding has a property of the
        // same name, which would otherwise shadow the fragment field.
        getLoginBinding().apply {
            headerText = this.poweredByText
            this@BaseLoginFragment.emailInput = this.emailInput
            this@BaseLoginFragment.termsText = this.termsText
            googleLoginIcon = this.googleIcon
            loginButton = this.loginEmailButton
            loginWithPasswordButton = this.loginPasswordButton
            this@BaseLoginFragment.registerButton = this.registerButton
        }
        // Setup login With Password Button if multiple App mode
        loginWithPasswordButton.apply {
            if (this@BaseLoginFragment.isMultipleAppMode()) {
                visibility = View.VISIBLE
            }
        }

        // Recolor the login button when the primary color is blue
        loginButton.apply {
            // Both colors are resolved to ints, so the check holds whenever the two resources have
            // the same color value.
            val primary1 = ContextCompat.getColor(requireContext(), R.color.primary_1)
            val blue1 = ContextCompat.getColor(requireContext(), R.color.blue_1)
            if (primary1 == blue1) {
                val kabKotId = ValdevelApp.appContext().resources.getInteger(R.integer.singleAppKabKotId)
                // A singleAppKabKotId of 107 gets an orange tint with black text; any other id
                // gets a green tint and keeps its text color.
                when (kabKotId) {
                    107 -> {
                        backgroundTintList = ContextCompat.getColorStateList(
                            ValdevelApp.appContext(),
                            R.color.orange_1
                        )
                        setTextColor(ContextCompat.getColor(ValdevelApp.appContext(), R.color.black_1))
                    }
                    else -> {
                        backgroundTintList =
                            ContextCompat.getColorStateList(ValdevelApp.appContext(), R.color.green_1)
                    }
                }
            }
        }

        // Show header text if multiple app mode
        headerText.apply {
            if (this@BaseLoginFragment.isMultipleAppMode()) {
                visibility = View.VISIBLE
            }
        }


        emailInput.addTextChangedListener(SlashStrippingTextWatcher(this@BaseLoginFragment))

        // Setup Terms and Text Input to Click Control
        termsText.apply {
            val termsServiceText = getString(R.string.term_service)
            val primary1 = ContextCompat.getColor(requireContext(), R.color.primary_1)
            // Characters 36 up to 75 (end exclusive) of term_service get both the color and the
            // click span, so the string must be at least 75 characters long or setSpan throws
            // IndexOutOfBoundsException.
            val start = 36
            val end = 75


            val spannable = SpannableStringBuilder(termsServiceText).apply {
                setSpan(ForegroundColorSpan(primary1), start, end, 0)
                setSpan(
                    TermsClickableSpan(this@BaseLoginFragment),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            text = spannable
            // Without LinkMovementMethod the TextView does not pass taps on to the clickable span.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }


    override fun initViewModel() {
    }

    /**
     * Final so that subclasses cannot replace the click wiring; each listener logs the click
     * through ClickLogger before it acts.
     */
    final override fun onSetupViews() {
        googleLoginIcon.apply {
            setOnClickListener {
                if (it.context != null) {
                    ClickLogger.log(it, ValdevelApp, it)
                }
                onActivateLoginGoogleAccount()
            }
        }
        loginButton.apply {
            setOnClickListener {
                if (it.context != null) {
                    ClickLogger.log(it, ValdevelApp, it)
                }
                senderType = NotificationEnums.WHATSAPP
                submitEmail(senderType)
            }
        }
        loginWithPasswordButton.apply {
            setOnClickListener {
                if (it.context != null) {
                    ClickLogger.log(it, ValdevelApp, it)
                }
                // view is null once the fragment's view is destroyed, and the tap is then ignored.
                if (view != null) {
                    email = emailInput.text.toString()
                    var url = getString(R.string.feature_user_login_with_password)
                    try {
                        // The email is appended only when it matches Patterns.EMAIL_ADDRESS;
                        // otherwise the bare string is opened. Any exception here is printed and
                        // the URI is still built.
                        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email!!)
                                .matches()
                        ) {
                            url += email;
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    zswitch(true, Uri.parse(url))
                }
            }
        }
        registerButton.apply {
            setOnClickListener {
                if (it.context != null) {
                    ClickLogger.log(it, ValdevelApp, it)
                }
                var showDialog = false
                // A valid email requests an OTP in register mode, or shows the no-internet sheet
                // when offline; an empty or malformed one goes straight to navigateToRegister.
                if (!TextUtils.isEmpty(emailInput.text) && Patterns.EMAIL_ADDRESS.matcher(
                        emailInput.text.toString()
                    ).matches()
                ) {
                    email = emailInput.text.toString()
                    senderType = NotificationEnums.WHATSAPP
                    if (!NetworkChecker.isNetworkAvailable(this@BaseLoginFragment.context)) {
                        showNoInternetSheet(onRetry = RetryRegisterLambda(this@BaseLoginFragment))
                    } else {
                        // Set before observing, so that handleLoginResult treats the coming result
                        // as a registration attempt.
                        loginMode = MODE_REGISTER
                        viewModel.loginResult.observeEvent(
                            this@BaseLoginFragment,
                            LoginRegistStateRefHandler(this@BaseLoginFragment)
                        )
                        // The same OTP request as login; only loginMode and the observer's handler
                        // differ.
                        viewModel.executeUseCase(RequestOtpCoroutine(viewModel, email, senderType, null))
                    }
                } else {
                    showDialog = true
                }
                if (showDialog) {
                    navigateToRegister()
                }
            }
        }
    }

    private fun onActivateLoginGoogleAccount() {
        // The picker lists only accounts of type com.google.
        val intent = AccountPicker.newChooseAccountIntent(
            AccountPicker.AccountChooserOptions.Builder()
                .setAllowableAccountsTypes(Arrays.asList("com.google"))
                .build()
        )
        startActivityForResult(intent, accountPickerRequestCode)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a cancelled picker and a missing Intent are all ignored.
        if (requestCode == accountPickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            // An empty account name, or one that is not an email, shows email_not_found instead of
            // filling the field.
            val isInvalidEmail = TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email!!).matches()
            if (!isInvalidEmail) {
                emailInput.setText(email)
            } else {
                showMessage(getString(R.string.email_not_found))
            }
        }
    }

    override fun onDestroyView() {
        // The view model is cleared along with the view, before the superclass tears the view
        // down.
        viewModel.onCleared()
        super.onDestroyView()
    }

    /**
     * Public so that handleLoginResult can call it, and it does nothing once the view is gone. The
     * stored email is appended to feature_user_register only if it is a valid address; for
     * example, an empty email opens the bare register URI.
     */
    fun navigateToRegister() {
        if (view != null) {
            val isValidEmail =
                !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches()
            val temp = getString(R.string.feature_user_register)
            val uri = if (isValidEmail) temp + email else temp
            zswitch(true, Uri.parse(uri))
        }
    }

    /**
     * Entry point for a login OTP request with the given sender. senderType is stored before the
     * checks, so a failed check still changes it.
     */
    fun submitEmail(senderType: Int) {
        this.senderType = senderType
        //Validate Email Login
        if (TextUtils.isEmpty(emailInput.text)) {
            emailInput.error = getString(R.string.mandatory)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.text.toString())
                .matches()
        ) {
            emailInput.error = getString(R.string.wrong_format_email)
        } else {
            email = emailInput.text.toString()
            emailInput.error = null
            // When offline, no request is made, and the sheet's retry goes to
            // RetryLoginLambdaSecond.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                showNoInternetSheet(onRetry = RetryLoginLambdaSecond(this))
            } else {
                // loginMode is set to login before the result observer is attached.
                loginMode = MODE_LOGIN
                viewModel.loginResult.observeEvent(this, LoginRegistStateHandler(this))
                viewModel.executeUseCase(RequestOtpCoroutine(viewModel, email, senderType, null))
            }
        }
    }

    /**
     * Instance entry to the companion handler, passing this fragment.
     */
    fun handleLoginRegistState(state: ResultState<Boolean>) = handleLoginResult(this, state)

    companion object {
        const val DEFAULT_ZERO = 0
        private const val MODE_REGISTER = 0

        // Handles the OTP request result for both login and registration
        fun handleLoginResult(instance: BaseLoginFragment, result: ResultState<Boolean>) {
            // Every branch except LoadingResult hides the overlay first. The mode decides the
            // outcome: for example, SuccessResult(false) sends register mode to navigateToRegister
            // but shows a generic error in login mode.
            when (result) {
                is LoadingResult -> instance.showOverlay()
                is SuccessResult -> {
                    instance.hideOverlay()
                    // true means the OTP went out; register mode adds a toast before following the
                    // same OTP steps as login.
                    if (result.value) {
                        if (instance.loginMode == MODE_REGISTER) {
                            Toast.makeText(
                                instance.requireContext(),
                                instance.getString(R.string.email_has_been_registered),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // Skipped when the view is gone, so nothing is saved and no navigation
                        // happens.
                        instance.view?.apply {
                            // Stores the email, the sender type as text and the login string for
                            // the OTP screen, starts OtpFragment's resend cooldown, and then opens
                            // feature_user_otp with the email appended.
                            PreferenceStore.saveString("USER_OTP_EMAIL", instance.email)
                            PreferenceStore.saveString(
                                "OTP_SENDER_TYPE",
                                instance.senderType.toString()
                            )
                            PreferenceStore.saveString(
                                "OTP_ACTION_TYPE",
                                instance.getString(R.string.login)
                            )
                            OtpFragment.startResendCooldown()
                            instance.zswitch(
                                true,
                                Uri.parse(instance.getString(R.string.feature_user_otp) + instance.email)
                            )
                        }
                    } else {
                        if (instance.loginMode == MODE_REGISTER) {
                            instance.navigateToRegister()
                        } else {
                            instance.showErrorMessage(null)
                        }
                    }
                }
                is ErrorResult -> {
                    instance.hideOverlay()
                    // The comparison ignores case, so "user is not registered" also matches.
                    // Register mode then goes to navigateToRegister, and login mode offers the
                    // new-register sheet with RetryLoginLambda.
                    if (result.error.message.equals("User is not registered", true)) {
                        if (instance.loginMode == MODE_REGISTER) {
                            instance.navigateToRegister()
                        } else {
                            instance.showErrorSheet(
                                icon = R.drawable.img_action_not_found,
                                title = instance.getString(R.string.account_not_register),
                                message = instance.getString(R.string.account_not_register_desc),
                                buttonOneTitle = instance.getString(R.string.new_register),
                                actionOne = RetryLoginLambda(instance)
                            )
                        }
                    } else {
                        // For any other error, register mode shows the generic error (null), and
                        // login mode passes on the actual error.
                        if (instance.loginMode == MODE_REGISTER) {
                            instance.showErrorMessage(null)
                        } else {
                            instance.showErrorMessage(result.error)
                        }
                    }
                }
                is IdleResult -> {
                    // IdleResult is treated as having no connection: the no-internet sheet is
                    // shown with RetryLoginLambdaAlt.
                    instance.hideOverlay()
                    instance.showNoInternetSheet(onRetry = RetryLoginLambdaAlt(
                        instance
                    )
                    )
                }
            }
        }

    }


}
