package id.fendador.metro.user

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.PreferenceStore
import com.google.gson.Gson
import com.valdevel.feature_user.ui.login.LoginOnlyFragment
import com.valdevel.feature_user.ui.otp.OtpFragment
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import app.network.ServerSettings
import org.koin.core.context.stopKoin
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.UserEndpoints

/** Log in by email: the OTP request, the OTP screen, sign-in with the code the server issued. */
@RunWith(RobolectricTestRunner::class)
class UserLoginTest {

    private lateinit var activity: AppActivity

    @Before
    fun startServerAndApp() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun registeredEmailSignsInWithTheOtpTheServerIssued() {
        register("budi@example.org", "Budi Santoso", "81234567")
        val login = open<LoginOnlyFragment>(R.string.feature_user_login)
        login.requireView().findViewById<EditText>(R.id.tv_email)!!.setText("budi@example.org")
        login.requireView().findViewById<View>(R.id.btn_login_email)!!.performClick()

        val otp = waitFor { current() as? OtpFragment }
        val code = BackendServer.area(UserEndpoints::class.java).issuedOtp("budi@example.org")
        assertNotNull(code)
        otp.requireView().findViewById<EditText>(R.id.et_otp)!!.setText(code)
        otp.requireView().findViewById<View>(R.id.btn_send_otp)!!.performClick()

        // The session and the user are kept, the OTP countdown is dropped, and the area picker follows.
        waitFor { PreferenceStore.getString("USER_DATA")?.takeIf { PreferenceStore.getString("USER_OTP_COUNTDOWN") == null } }
        assertNotNull(PreferenceStore.getString("USER_TOKEN"))
        assertTrue(PreferenceStore.getString("USER_DATA")!!.contains("Budi Santoso"))
        waitFor { navHost().navController.currentDestination?.takeIf { it.id == R.id.selectMainLocalGovFragment } }
    }

    @Test
    fun emptyAndMalformedEmailsAreRefusedBeforeAnyRequest() {
        val login = open<LoginOnlyFragment>(R.string.feature_user_login)
        val email = login.requireView().findViewById<EditText>(R.id.tv_email)!!
        val button = login.requireView().findViewById<View>(R.id.btn_login_email)!!
        button.performClick()
        assertEquals(activity.getString(R.string.mandatory), email.error)
        email.setText("budi@")
        button.performClick()
        assertEquals(activity.getString(R.string.wrong_format_email), email.error)
        assertEquals(null, BackendServer.area(UserEndpoints::class.java).issuedOtp("budi@"))
    }

    @Test
    fun unregisteredEmailShowsTheNotRegisteredSheet() {
        val login = open<LoginOnlyFragment>(R.string.feature_user_login)
        login.requireView().findViewById<EditText>(R.id.tv_email)!!.setText("nobody@example.org")
        login.requireView().findViewById<View>(R.id.btn_login_email)!!.performClick()
        waitFor {
            activity.findViewById<android.widget.TextView>(R.id.tv_bottom_sheet_title)?.text?.toString()
                ?.takeIf { it == activity.getString(R.string.account_not_register) }
        }
        assertTrue(current() is LoginOnlyFragment)
    }

    private fun register(email: String, fullName: String, phone: String) {
        val body = Gson().toJson(mapOf("email" to email, "fullName" to fullName, "phone" to phone))
        OkHttpClient().newCall(
            Request.Builder().url(BackendServer.url + "membership/register-otp")
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
    }

    private fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.fr_holder) as NavHostFragment

    private fun current(): Fragment? = navHost().childFragmentManager.primaryNavigationFragment

    private inline fun <reified T : Fragment> open(route: Int): T {
        navHost().navController.navigate(Uri.parse(activity.getString(route)))
        return waitFor { current() as? T }
    }

    private fun <T> waitFor(check: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }
}
