/*
 * Tests the main email login under Robolectric against the stub server: a registered email gets an
 * OTP screen and signs in with the code the server issued. A malformed email is stopped by the
 * form itself, and an unknown email gets the not-registered sheet. Each test starts a fresh server
 * and activity. It drives the login screen through its views and polls with waitFor for the
 * resulting fragment, sheet or stored session.
 */
package id.fendador.metro.user

import android.view.View
import android.widget.EditText
import app.dispatch.PreferenceStore
import com.valdevel.feature_user.ui.login.LoginOnlyFragment
import com.valdevel.feature_user.ui.otp.OtpFragment
import com.valdevel.feature_user.ui.registration.RegistrationFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import homeutils.HomeUtilsTestSupport
import id.fendador.metro.user.UserTestSupport.current
import id.fendador.metro.user.UserTestSupport.navHost
import id.fendador.metro.user.UserTestSupport.open
import id.fendador.metro.user.UserTestSupport.register
import id.fendador.metro.user.UserTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.UserEndpoints

/** Log in by email: the OTP request, the OTP screen, sign-in with the code the server issued. */
@RunWith(RobolectricTestRunner::class)
class UserLoginTest {

    /**
     * Replaced in every setUp by the activity that HomeUtilsTestSupport starts.
     */
    private lateinit var activity: AppActivity

    @Before
    fun startServerAndApp() {
        activity = HomeUtilsTestSupport.start()
    }

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun registeredEmailSignsInWithTheOtpTheServerIssued() {
        // Registered with no password, so only the OTP path can sign this account in.
        register("budi@example.org", "Budi Santoso", "81234567")
        val login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        login.requireView().findViewById<EditText>(R.id.tv_email)!!.setText("budi@example.org")
        login.requireView().findViewById<View>(R.id.btn_login_email)!!.performClick()

        // The request moves on to the OTP screen once the server has accepted it.
        val otp = waitFor { activity.current() as? OtpFragment }
        // The code is read from the server's record, as a user would read it from the message.
        val code = BackendServer.area(UserEndpoints::class.java).issuedOtp("budi@example.org")
        assertNotNull(code)
        otp.requireView().findViewById<EditText>(R.id.et_otp)!!.setText(code)
        otp.requireView().findViewById<View>(R.id.btn_send_otp)!!.performClick()

        // The session and the user are kept, the OTP countdown is dropped, and the area picker follows.
        waitFor { PreferenceStore.getString("USER_DATA")?.takeIf { PreferenceStore.getString("USER_OTP_COUNTDOWN") == null } }
        // The session token is stored alongside the user data.
        assertNotNull(PreferenceStore.getString("USER_TOKEN"))
        assertTrue(PreferenceStore.getString("USER_DATA")!!.contains("Budi Santoso"))
        // After sign-in the app goes on to the area picker.
        waitFor { activity.navHost().navController.currentDestination?.takeIf { it.id == R.id.selectMainLocalGovFragment } }
    }

    @Test
    fun emptyAndMalformedEmailsAreRefusedBeforeAnyRequest() {
        val login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        val email = login.requireView().findViewById<EditText>(R.id.tv_email)!!
        val button = login.requireView().findViewById<View>(R.id.btn_login_email)!!
        button.performClick()
        // An empty field is refused with the mandatory-field error.
        assertEquals(activity.getString(R.string.mandatory), email.error)
        email.setText("budi@")
        button.performClick()
        // "budi@" has no domain, so the form refuses it as malformed.
        assertEquals(activity.getString(R.string.wrong_format_email), email.error)
        // The server issued nothing, so no request left the form.
        assertEquals(null, BackendServer.area(UserEndpoints::class.java).issuedOtp("budi@"))
    }

    @Test
    fun unregisteredEmailShowsTheNotRegisteredSheet() {
        val login = activity.open<LoginOnlyFragment>(R.string.feature_user_login)
        login.requireView().findViewById<EditText>(R.id.tv_email)!!.setText("nobody@example.org")
        login.requireView().findViewById<View>(R.id.btn_login_email)!!.performClick()
        // The refusal comes back as the sheet title, polled until it matches.
        waitFor {
            activity.findViewById<android.widget.TextView>(R.id.tv_bottom_sheet_title)?.text?.toString()
                ?.takeIf { it == activity.getString(R.string.account_not_register) }
        }
        // The app stays on the login screen.
        assertTrue(activity.current() is LoginOnlyFragment)

        // registering from the login screen instead: the sheet goes with the screen
        login.requireView().findViewById<View>(R.id.btn_register)!!.performClick()
        waitFor { activity.current() as? RegistrationFragment }
        // Leaving for registration collapses the sheet the refusal opened.
        waitFor { activity.bottomSheetBehavior.state.takeIf { it == BottomSheetBehavior.STATE_COLLAPSED } }
    }





}
