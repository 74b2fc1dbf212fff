/*
 * Covers registration of a new email through the app's RegistrationFragment under Robolectric, and
 * the form's checks on phone and password. A fresh server and activity come up for each test. The
 * form is opened by its route with the email appended, then filled and submitted. The outcome is
 * read from the server's issued codes, from the success sheet, or from the field errors. One test
 * signs in over HTTP with the issued code to see the phone number the server stored.
 */
package id.fendador.metro.user

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valdevel.feature_user.ui.registration.RegistrationFragment
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import homeutils.HomeUtilsTestSupport
import id.fendador.metro.user.UserTestSupport.http
import id.fendador.metro.user.UserTestSupport.open
import id.fendador.metro.user.UserTestSupport.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.UserEndpoints

/** Registration of a new email and the form's rules. */
@RunWith(RobolectricTestRunner::class)
class UserRegistrationTest {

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
    fun newEmailRegistersAndGetsItsFirstOtp() {
        // The email comes from the route and fills the form's email field.
        val form = activity.open<RegistrationFragment>(activity.getString(R.string.feature_user_register) + "sari@example.org")
        val view = form.requireView()
        assertEquals("sari@example.org", view.findViewById<EditText>(R.id.tv_email)!!.text.toString())
        view.findViewById<EditText>(R.id.tv_full_name)!!.setText("Sari Dewi")
        view.findViewById<EditText>(R.id.tv_phone_number)!!.setText("81234567")
        view.findViewById<View>(R.id.btn_register)!!.performClick()

        val users = BackendServer.area(UserEndpoints::class.java)
        // A successful registration makes the server issue the first code; waitFor returns once it
        // exists.
        waitFor { users.issuedOtp("sari@example.org") }
        // The success sheet is polled for, since it appears only after the server answers.
        waitFor {
            activity.findViewById<TextView>(R.id.tv_bottom_sheet_title)?.text?.toString()
                ?.takeIf { it == activity.getString(R.string.register_success) }
        }
    }

    @Test
    fun phoneWithCountryCodeKeepsTheTwosOfItsAreaCode() {
        // 62 then Jakarta's area code 21: only the country code goes, the area code's 2 stays.
        val form = activity.open<RegistrationFragment>(activity.getString(R.string.feature_user_register) + "rina@example.org")
        val view = form.requireView()
        view.findViewById<EditText>(R.id.tv_full_name)!!.setText("Rina Wati")
        // Entered with its country code already in front.
        view.findViewById<EditText>(R.id.tv_phone_number)!!.setText("62215550123")
        view.findViewById<View>(R.id.btn_register)!!.performClick()

        // The issued code is the proof that the registration went through.
        val otp = waitFor { BackendServer.area(UserEndpoints::class.java).issuedOtp("rina@example.org") }
        // the user the server holds, as the first OTP login answers it
        val body = Gson().toJson(mapOf("email" to "rina@example.org", "otp" to otp))
        // Signs in with that code over HTTP, because the login answer carries the stored user.
        val user = JsonParser.parseString(http(Request.Builder().url(BackendServer.url + "auth/otp/login")
            .post(body.toRequestBody("application/json".toMediaType())))).asJsonObject["data"].asJsonObject["user"]
        // Stored unchanged: "62215550123" keeps the 2 of area code 21 after the country code 62.
        assertEquals("62215550123", user.asJsonObject["profiles"].asJsonArray[0].asJsonObject["actualValue"].asString)
    }

    @Test
    fun shortPhoneIsRefusedAndThisBuildAsksNoPassword() {
        val form = activity.open<RegistrationFragment>(activity.getString(R.string.feature_user_register) + "sari@example.org")
        val view = form.requireView()
        view.findViewById<EditText>(R.id.tv_full_name)!!.setText("Sari Dewi")
        val phone = view.findViewById<EditText>(R.id.tv_phone_number)!!
        phone.setText("812")
        val password = view.findViewById<EditText>(R.id.tv_password)!!
        password.setText("rahasia")
        view.findViewById<View>(R.id.btn_register)!!.performClick()
        // Runs the main-looper work the click posted before the field errors are read.
        shadowOf(Looper.getMainLooper()).idle()
        // "812" is below the minimum length, so the field shows the minimum-digits error.
        assertEquals(activity.getString(R.string.phone_number_min_five_digit), phone.error)
        // The password is asked only by a build for one local government (multiple-app mode).
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_password)!!.visibility)
        // The typed password is not checked, so its field has no error.
        assertEquals(null, password.error)
    }



}
