/*
 * Exercises the login screen's side paths under Robolectric: the register button for new and known
 * emails, no network, the account picker result, and the OTP screen's resend choices. Each test
 * starts the app on a server with no accounts and registers one over HTTP when it needs it.
 * Robolectric shadows stand in for the missing network, the picker's answer, toasts and the main
 * looper's clock. The server's UserEndpoints records the channel each code was sent by, which the
 * test compares with EMAIL and WHATSAPP.
 */
package id.fendador.metro.user

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dispatch.PreferenceStore
import com.valdevel.feature_user.ui.login.LoginOnlyFragment
import com.valdevel.feature_user.ui.otp.OtpFragment
import com.valdevel.feature_user.ui.registration.RegistrationFragment
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import homeutils.HomeUtilsTestSupport
import id.fendador.metro.user.UserTestSupport.current
import id.fendador.metro.user.UserTestSupport.open
import id.fendador.metro.user.UserTestSupport.register
import id.fendador.metro.user.UserTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.server.BackendServer
import stubs.server.UserEndpoints

/** The login screen's register button and account picker, and the OTP screen's resend choices. */
@RunWith(RobolectricTestRunner::class)
class UserLoginExtrasTest {

    private lateinit var activity: AppActivity
    /**
     * A getter, so the area is looked up from the server that this test's setUp started.
     */
    private val users get() = BackendServer.area(UserEndpoints::class.java)

    @Before
    fun startServerAndApp() {
        activity = HomeUtilsTestSupport.start()
    }

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun registerButtonRequestsInRegisterModeOrOpensRegistration() {
        // Declared as var so the second half can reopen the screen after registering.
        var login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        login.click(R.id.btn_register, "sari@example.org")
        // An unknown email makes the register button open the registration form, which keeps the
        // typed email.
        val form = waitFor { activity.current() as? RegistrationFragment }
        assertEquals("sari@example.org", form.requireView().findViewById<EditText>(R.id.tv_email)!!.text.toString())

        register("budi@example.org")
        login = activity.open(R.string.feature_user_login)
        // The same button with a registered email goes to the OTP screen instead, tells the user
        // with a toast, and has the server send the code by WhatsApp.
        login.click(R.id.btn_register, "budi@example.org")
        waitFor { activity.current() as? OtpFragment }
        assertEquals(activity.getString(R.string.email_has_been_registered), ShadowToast.getTextOfLatestToast())
        assertEquals(WHATSAPP, users.issuedOtpSentTo("budi@example.org"))
    }

    @Test
    fun noNetworkShowsTheNoInternetSheetForLoginAndRegister() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        for (button in listOf(R.id.btn_login_email, R.id.btn_register)) {
            // The title is cleared before each click, so the check below cannot pass on the sheet
            // the previous button showed.
            activity.findViewById<TextView>(R.id.tv_bottom_sheet_title)!!.text = ""
            login.click(button, "budi@example.org")
            // Runs the posted work that shows the sheet, since no request is made to wait for.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(activity.getString(R.string.no_internet_connection), sheetTitle())
        }
        // Neither button leaves the login screen while offline.
        assertTrue(activity.current() is LoginOnlyFragment)
    }

    @Test
    fun accountPickerResultFillsTheEmail() {
        val login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        login.requireView().findViewById<View>(R.id.iv_google)!!.performClick()
        // The Google icon starts the account picker for a result; the test takes that intent and
        // answers it below.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "budi@example.org"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("budi@example.org", login.requireView().findViewById<EditText>(R.id.tv_email)!!.text.toString())
    }

    @Test
    fun otpResendsByEmailAndWhatsAppAfterAGrowingCooldown() {
        register("budi@example.org")
        val login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        login.click(R.id.btn_login_email, "budi@example.org")
        val otp = waitFor { activity.current() as? OtpFragment }
        val view = otp.requireView()
        // The first send started a 30 s cooldown: the resend choices stay hidden while it counts.
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_resend)!!.visibility)
        // The cooldown's length in seconds is kept as text under this preference.
        assertEquals("30", PreferenceStore.getString("USER_OTP_TIME_CHANCE"))

        for ((button, sentTo) in listOf(R.id.tv_resend_email to EMAIL, R.id.tv_resend_wa to WHATSAPP)) {
            // The cooldown runs out: the next tick offers the resend choices.
            PreferenceStore.putString("USER_OTP_COUNTDOWN", "1")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_resend)!!.visibility)
            view.findViewById<View>(button)!!.performClick()
            // The click sends a new code and starts a new cooldown, which hides the choices again.
            waitFor { view.findViewById<View>(R.id.ll_resend)!!.takeIf { it.visibility == View.GONE } }
            // The server records which channel this resend used.
            assertEquals(sentTo, users.issuedOtpSentTo("budi@example.org"))
        }
        // Each send stretches the wait: 30 s, then 2 x 30, then 3 x 60.
        assertEquals("180", PreferenceStore.getString("USER_OTP_TIME_CHANCE"))
    }

    /**
     * Types the email and presses the given button, as the user would.
     */
    private fun LoginOnlyFragment.click(button: Int, email: String) {
        requireView().findViewById<EditText>(R.id.tv_email)!!.setText(email)
        requireView().findViewById<View>(button)!!.performClick()
    }

    /**
     * Null while the activity has no bottom-sheet title view.
     */
    private fun sheetTitle() = activity.findViewById<TextView>(R.id.tv_bottom_sheet_title)?.text?.toString()






    /**
     * Channel numbers as issuedOtpSentTo reports them.
     */
    private companion object {
        const val EMAIL = 2
        const val WHATSAPP = 3
    }
}
