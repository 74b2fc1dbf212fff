/*
 * Drives a four-digit OTP screen: it reads the target from the arguments, may first look up WA
 * redirect settings, sends an OTP and submits the typed code for login through OtpViewModel use
 * cases. Resend throttling lives in PreferenceStore rather than in fields, so the countdown
 * deadline, send count and last wait survive leaving and reopening the screen. startResendCooldown
 * writes a new deadline after each successful send, and startCountdown and CountdownRunnable read
 * it once per second to show hh:mm:ss or the resend links. clearOtpSession wipes that state when
 * the user cancels or the target is missing.
 */
package com.valdevel.feature_user.ui.otp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.WaOtpTypeDomainDao
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentOtpBinding

import common.CommonUtils
import app.network.JwtTokenGenerator
import app.ui.scroll.KeyboardUtils
import app.dispatch.PreferenceStore
import ui.ViewUtils
import feature.user.otp.handleLoginState
import feature.user.otp.runLoginOtp
import feature.user.otp.runRequestOtp
import feature.user.otp.runWaOtpType

import java.util.Calendar
import java.util.Date

import org.koin.androidx.viewmodel.ext.android.viewModel

class OtpFragment : BaseAppFragment() {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Main-looper handler for the countdown ticks, so CountdownRunnable can update views directly;
     * onDestroyView and clearOtpSession cancel through it.
     */
    private val countdownHandler = Handler(Looper.getMainLooper())
    val delayHandler = Handler(Looper.getMainLooper())
    /**
     * Last ticker created by startCountdown, and the only handle used to remove its pending
     * callbacks when leaving or cancelling.
     */
    var countdownTicker: Runnable? = null
    private var delayedTask: Runnable? = null
    /**
     * Address or number the code is sent to, read from the fragment arguments; an empty value
     * sends the user back to login in initViewModel.
     */
    private var otpTarget: String? = null
    /**
     * Channel for the next send: 2 is email and 3 is WA, as set by the resend links, and -1 until
     * a channel is chosen or restored from PreferenceStore.
     */
    private var senderType = -1
    private var actionType: String? = null

    /**
     * WA redirect type parsed from redirectTypeText; it stays 0 when that text is empty or not a
     * number, and any value not above 0 keeps the WA link hidden.
     */
    private var redirectType = 0
    private var redirectTypeText: String? = null
    /**
     * Link template opened after a successful WA send; handleOtpState fills its {{hasilJWT}} and
     * {{namaAplikasi}} placeholders.
     */
    private var redirectUrl: String? = null

    private val viewModel: OtpViewModel by viewModel()
    private val binding: FragmentOtpBinding by FragmentAutoClearedValueBinding(FragmentOtpBinding::bind)

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_otp

    override fun onSetupViews() {
        // Resend by email: requestOtp(2) also stores 2 as the channel that later automatic resends
        // reuse.
        binding.tvResendEmail.setOnClickListener { view ->
            if (view.context != null) {
                CommonUtils.handleClick(view, ValdevelApp, view)
            }
            requestOtp(2)
        }

        // Same as the email link but with channel 3; setupOtpInput hides this link unless it found
        // a usable WA redirect type.
        binding.tvResendWa.setOnClickListener { view ->
            if (view.context != null) {
                CommonUtils.handleClick(view, ValdevelApp, view)
            }
            requestOtp(3)
        }

        // Locks and disables the button before submitting and restores it 1400 ms later, so taps
        // in that window cannot start a second login request; the timer runs even when the code
        // fails the length check.
        binding.btnSendOtp.setOnClickListener { view ->
            ViewUtils.lock(view)
            if (view is TextView) {
                view.isEnabled = false
                view.isClickable = false
            }

            if (view.context != null) {
                CommonUtils.handleClick(view, ValdevelApp, view)
            }

            verifyAndSubmitOtp()

            // re-enable the button after a short delay
            try {
                // A new main-looper handler is used, so onDestroyView does not cancel this
                // callback; the inner try guards the later view access.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        ViewUtils.unlock(view)
                        if (view is TextView) {
                            view.isEnabled = true
                            view.isClickable = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 1400L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initViewModel() {
        // The argument key is the R.string.pass_data text itself, so the caller must put the
        // target under that same string.
        otpTarget = requireArguments().getString(getString(R.string.pass_data))
        // Without a target nothing can be sent, so the stored session is wiped and the user goes
        // to login; the view check skips navigation while no view exists.
        if (TextUtils.isEmpty(otpTarget)) {
            clearOtpSession()
            if (view != null) navigate(true, Uri.parse(getString(R.string.feature_user_login)))
        }

        // Restores the channel chosen before the screen was left; a value that is not an integer
        // is logged and senderType keeps its current value.
        val type = PreferenceStore.getString(KEY_OTP_SENDER_TYPE)
        try {
            if (type != null) senderType = Integer.parseInt(type)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val actType = PreferenceStore.getString(KEY_OTP_ACTION_TYPE)
        try {
            if (actType != null) actionType = actType
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        if (countdownTicker != null) countdownHandler.removeCallbacks(countdownTicker!!)
        delayedTask?.let { delayHandler.removeCallbacks(it) }
        delayedTask?.let { delayHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    /**
     * Any menu item, including the toolbar up button, opens the cancel confirmation; returning
     * false reports the item as not handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        navigateUp()
        return false
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(
            title = null,
            subtitle = null,
            mode = BaseActivity.TOOLBAR_BLACK
        )
    }

    /**
     * Asks before leaving, because leaving through onPositiveAction discards the stored countdown
     * and send count; answering no only closes the dialog.
     */
    override fun navigateUp() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(getString(R.string.cancel_verification_question))
        builder.setPositiveButton(getString(R.string.yes)) { _, _ -> onPositiveAction() }
        builder.setNegativeButton(getString(R.string.no)) { _, _ -> }
        builder.create().show()
    }

    private fun onPositiveAction() {
        clearOtpSession()
        if (view != null) navigate(true, Uri.parse(getString(R.string.feature_user_login)))
    }

    /**
     * With no stored deadline this is a fresh session, so the WA redirect settings are fetched
     * first and setupOtpInput runs from handleWaOtpState; a returning session goes straight to
     * setupOtpInput.
     */
    override fun onFirstStart() {
        if (PreferenceStore.getString(KEY_OTP_COUNTDOWN).isNullOrEmpty()) {
            viewModel.waOtpState.observeEvent(this, ::handleWaOtpState)
            val model = viewModel
            model.executeUseCase {
                model.runWaOtpType()
            }
        } else {
            setupOtpInput()
        }
    }

    /**
     * Every outcome other than loading hides the overlay and continues to setupOtpInput, so the
     * code screen appears even when the WA lookup fails.
     */
    private fun handleWaOtpState(result: ResultState<WaOtpTypeDomainDao>) {
        when (result) {
            is LoadingResult -> {
                // show loading
                this.showOverlay()
            }
            is SuccessResult -> {
                // hide loading
                this.hideOverlay()
                setupOtpInput()
            }
            is ErrorResult -> {
                // hide loading
                this.hideOverlay()
                setupOtpInput()

            }
            is IdleResult -> {
                // hide loading
                this.hideOverlay()
                setupOtpInput()
            }
        }
    }

    private fun setupOtpInput() {
        updateSentMessage()
        // Hides the keyboard once four characters are typed, the length verifyAndSubmitOtp
        // requires; submitting still needs the button.
        binding.etOtp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 4) {
                    KeyboardUtils.hideKeyboard(binding.etOtp)
                }
            }
        })

        val act = activity
        val focusedView = binding.etOtp
        if (act != null) {
            try {
                focusedView.requestFocus()
                val inputMethodManager = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(focusedView, 0)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        if (resources.getString(R.color.primary_1) == resources.getString(R.color.blue_1)) {
            binding.tvResendWa.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_1))
        }

        // The WA link and its separator start hidden and are shown only for a valid redirect type.
        binding.tvResendWa.isVisible = false
        binding.tvSeparatedMethod.isVisible = false
        redirectTypeText = PreferenceStore.getStringValue(JwtTokenGenerator.waOtpTypeKey)
        redirectUrl = PreferenceStore.getStringValue(JwtTokenGenerator.waOtpDescKey)
        if (!TextUtils.isEmpty(redirectTypeText)) {
            try {
                redirectType = redirectTypeText!!.toInt()
                // && binds tighter than ||: the link shows when the type is positive and equals
                // otpTypeFirst, or equals otpTypeSecond with a non-empty redirectUrl;
                // otpTypeSecond with an empty URL keeps it hidden.
                val showWa = redirectType > 0 && (redirectType == JwtTokenGenerator.otpTypeFirst || redirectType == JwtTokenGenerator.otpTypeSecond && !TextUtils.isEmpty(redirectUrl))
                if (showWa) {
                    binding.tvResendWa.isVisible = true
                    binding.tvSeparatedMethod.isVisible = true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // A stored send count means an OTP was already sent in this session, so only the countdown
        // resumes and nothing is sent again.
        val lastOtpCount = PreferenceStore.getString(KEY_OTP_COUNT_CHANCE)
        if (TextUtils.isEmpty(lastOtpCount)) { // belum ada record, coba kirim otp
            resendOtp()
        } else {
            startCountdown()
        }
    }

    // request otp
    private fun requestOtp(otpType: Int) {
        // The channel is persisted before sending, so a reopened screen and later automatic
        // resends use the same one.
        senderType = otpType
        PreferenceStore.putString(KEY_OTP_SENDER_TYPE, "" + otpType)
        viewModel.otpSentState.observeEvent(this, ::handleOtpState)
        val model = viewModel
        val target = otpTarget
        val type = senderType
        model.executeUseCase {
            model.runRequestOtp(target.orEmpty(), type)
        }
    }

    private fun handleOtpState(result: ResultState<String>) {
        when (result) {
            is LoadingResult -> {
                // show loading
                this.showOverlay()
            }
            is SuccessResult -> {
                // hide loading
                this.hideOverlay()
                // A non-empty ticket marks a successful send. Order matters: startResendCooldown
                // writes the new deadline that startCountdown then reads; without it
                // startCountdown could find no deadline and send again.
                val jwtTicket = result.value as String?
                if (!jwtTicket.isNullOrEmpty()) {
                    binding.etOtp.setText(null)
                    updateSentMessage()
                    startResendCooldown()
                    startCountdown()

                    // action waNumber
                    if (redirectType == JwtTokenGenerator.otpTypeSecond && !TextUtils.isEmpty(redirectUrl)) {
                        val appName = ValdevelApp.appContext().getString(R.string.app_name)
                        val replaced1 = redirectUrl!!.replace("{{hasilJWT}}", jwtTicket, false)
                        val replaced2 = replaced1.replace("{{namaAplikasi}}", appName, false)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(replaced2)))
                    }
                } else {
                    // An empty ticket counts as a failure; the retry action sends again on the
                    // same channel.
                    showError(Throwable(getString(R.string.error_message_something_went_wrong_please_try_again))) {
                        resendOtp()
                    }
                }
            }
            is ErrorResult -> {
                // hide loading
                this.hideOverlay()
                showError(result.error) { resendOtp() }
            }
            is IdleResult -> {
                // hide loading
                this.hideOverlay()
                showRetryDialog { resendOtp() }
            }
        }
    }

    /**
     * Resends on the last channel; before any channel is set or restored, this passes -1.
     */
    private fun resendOtp() {
        requestOtp(senderType)
    }

    private fun updateSentMessage() {
        // Prefixing with an empty string turns a null actionType into the text "null", so a
        // missing action type never matches register.
        if("" + actionType == getString(R.string.register)){
            binding.tvOtpEmail.text = getString(R.string.otp_has_been_sent_desc, otpTarget)
        } else {
            binding.tvOtpEmail.text = getString(R.string.otp_has_been_sent_desc, otpTarget)
            // Outside registration, the generic text is replaced once a channel is known: 2 shows
            // the email message with the target, and any other non-negative channel shows the WA
            // message without it.
            if (senderType > -1) {
                binding.tvOtpEmail.text = if (senderType == 2) getString(R.string.otp_has_been_sent_desc_email, otpTarget) else getString(R.string.otp_has_been_sent_desc_wa)
            }
        }

    }

    /**
     * Hides the resend row, then reads the stored deadline: a future one shows the remaining time
     * and ticks after one second, a past or unparsable one shows the resend option, and a missing
     * one triggers a new send.
     */
    private fun startCountdown() {
        try {
            binding.tvCountdown.text = ""
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        binding.llResend.visibility = View.GONE

        val now = Date().time
        val nextBlock = PreferenceStore.getString(KEY_OTP_COUNTDOWN)
        if (!nextBlock.isNullOrEmpty()) {
            var timeBlack: Long = 0
            try {
                timeBlack = nextBlock.toLong()
            } catch (ignored: NumberFormatException) {
                ignored.printStackTrace()
            }

            if (timeBlack > 0L) {
                if (timeBlack > now) {
                    // Splits the remaining milliseconds into hours, minutes and seconds, each
                    // padded to two digits; for example 3,725,000 ms gives 1 h, the remaining
                    // 125,000 ms gives 2 min and 5,000 ms gives 5 s, shown as 01:02:05.
                    var different = timeBlack - now
                    val secondsInMilli: Long = 1000
                    val minutesInMilli = 60 * secondsInMilli
                    val hoursInMilli = 60 * minutesInMilli
                    val elapsedHours = different / hoursInMilli
                    different %= hoursInMilli
                    val elapsedMinutes = different / minutesInMilli
                    different %= minutesInMilli
                    val elapsedSeconds = different / secondsInMilli

                    var hour = "" + elapsedHours
                    var min = "" + elapsedMinutes
                    var sec = "" + elapsedSeconds
                    if (hour.length == 1) {
                        hour = "0$hour"
                    }
                    if (min.length == 1) {
                        min = "0$min"
                    }
                    if (sec.length == 1) {
                        sec = "0$sec"
                    }

                    val countdownTime = "$hour:$min:$sec"
                    try {
                        binding.tvCountdown.text = countdownTime
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    countdownTicker = CountdownRunnable()
                    countdownHandler.postDelayed(countdownTicker as CountdownRunnable, 1000)
                } else {
                    showResendOption()
                }
            } else {
                showResendOption()
            }
        } else {
            resendOtp()
        }
    }

    /**
     * Replaces the timer text with the resend prompt and shows the resend row; ticking stops here
     * because nothing is reposted.
     */
    private fun showResendOption() {
        try {
            binding.tvCountdown.text = getString(R.string.resend_otp_via)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        binding.llResend.visibility = View.VISIBLE
    }

    /**
     * Stops ticking and removes the deadline, send count, last wait and email keys; the sender
     * type and action type keys stay in place.
     */
    fun clearOtpSession() {
        if (countdownTicker != null) countdownHandler.removeCallbacks(countdownTicker!!)
        delayedTask?.let { delayHandler.removeCallbacks(it) }
        PreferenceStore.remove(KEY_OTP_COUNTDOWN)
        PreferenceStore.remove(KEY_OTP_COUNT_CHANCE)
        PreferenceStore.remove(KEY_OTP_TIME_CHANCE)
        PreferenceStore.remove(KEY_OTP_EMAIL)
    }

    // handler otp
    fun verifyAndSubmitOtp() {
        val otp = binding.etOtp.text
        if (!TextUtils.isEmpty(otp) && otp.length == 4) {
            KeyboardUtils.hideKeyboard(binding.etOtp)
            // Success clears the stored countdown and count (a later OTP flow starts with a fresh
            // send and the base 30 s wait) and goes on; errors offer a retry.
            viewModel.loginState.observeEvent(this, ::handleLoginState)
            val model = viewModel
            val target = otpTarget
            val code = binding.etOtp.text.toString()
            model.executeUseCase {
                model.runLoginOtp(target.orEmpty(), code)
            }
        } else {
            showErrorSheet(
                R.drawable.img_action_failed,
                getString(R.string.sorry),
                getString(R.string.please_complete_otp),
                null
            ) {}
        }
    }
    companion object {
        private const val KEY_OTP_SENDER_TYPE = "OTP_SENDER_TYPE"
        private const val KEY_OTP_ACTION_TYPE = "OTP_ACTION_TYPE"
        private const val KEY_OTP_COUNTDOWN = "USER_OTP_COUNTDOWN"
        private const val KEY_OTP_COUNT_CHANCE = "USER_OTP_COUNT_CHANCE"
        private const val KEY_OTP_TIME_CHANCE = "USER_OTP_TIME_CHANCE"
        private const val KEY_OTP_EMAIL = "USER_OTP_EMAIL"

        /** Retry of a failed sign-in: submits the code again. */
        fun retryLogin(fragment: OtpFragment) = fragment.verifyAndSubmitOtp()

        /**
         * Each successful send multiplies the last wait by the send count and stores the product
         * as the next wait and deadline. Starting empty: 1×30 = 30 s and the count becomes 2; then
         * 2×30 = 60 s, count 3; then 3×60 = 180 s, count 4; then 4×180 = 720 s. A stored value
         * that is not an integer makes toInt throw.
         */
        fun startResendCooldown() {
            val lastOtpCount = PreferenceStore.getString(KEY_OTP_COUNT_CHANCE)
            val lastOtpTime = PreferenceStore.getString(KEY_OTP_TIME_CHANCE)
            val resendCount = if (!TextUtils.isEmpty(lastOtpCount)) lastOtpCount!!.toInt() else 1
            val coolDownTime = if (!TextUtils.isEmpty(lastOtpTime)) lastOtpTime!!.toInt() else 30
            val calendarTime = coolDownTime * resendCount
            val cal = Calendar.getInstance()
            cal.add(Calendar.SECOND, calendarTime)
            val timeAfter = cal.time

            PreferenceStore.putString(KEY_OTP_COUNT_CHANCE, "" + (resendCount + 1))
            PreferenceStore.putString(KEY_OTP_TIME_CHANCE, "" + calendarTime)
            PreferenceStore.putString(KEY_OTP_COUNTDOWN, "" + timeAfter.time)
        }
    }

    // countdown ticker
    inner class CountdownRunnable : Runnable {
        /**
         * Runs on the main looper and repeats startCountdown's deadline checks; it reposts itself
         * only while the deadline is in the future, so reaching the deadline ends the loop with
         * the resend option.
         */
        override fun run() {
            val now = Date().time
            val nextBlock = PreferenceStore.getString(KEY_OTP_COUNTDOWN)

            if (!nextBlock.isNullOrEmpty()) {
                var timeBlack: Long = 0
                try {
                    timeBlack = nextBlock.toLong()
                } catch (ignored: NumberFormatException) {
                    ignored.printStackTrace()
                }

                if (timeBlack > 0L) {
                    if (timeBlack > now) {
                        // Same hh:mm:ss split and padding as startCountdown; seconds are
                        // truncated, so 59,999 ms left shows as 00:00:59.
                        var different = timeBlack - now
                        val secondsInMilli: Long = 1000
                        val minutesInMilli = 60 * secondsInMilli
                        val hoursInMilli = 60 * minutesInMilli
                        val elapsedHours = different / hoursInMilli
                        different %= hoursInMilli
                        val elapsedMinutes = different / minutesInMilli
                        different %= minutesInMilli
                        val elapsedSeconds = different / secondsInMilli

                        var hour = "" + elapsedHours
                        var min = "" + elapsedMinutes
                        var sec = "" + elapsedSeconds
                        if (hour.length == 1) {
                            hour = "0$hour"
                        }
                        if (min.length == 1) {
                            min = "0$min"
                        }
                        if (sec.length == 1) {
                            sec = "0$sec"
                        }

                        val countdownTime = "$hour:$min:$sec"
                        try {
                            binding.tvCountdown.text = countdownTime
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        countdownHandler.postDelayed(this, 1000)
                    } else {
                        showResendOption()
                    }
                } else {
                    showResendOption()
                }
            } else {
                // A missing deadline during ticking leads to a new send, as in startCountdown.
                resendOtp()
            }
        }
    }
}
