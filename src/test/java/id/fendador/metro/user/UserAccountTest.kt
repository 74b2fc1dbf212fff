/*
 * Runs the app's own AppActivity under Robolectric against the stub server, covering password
 * login, forgot password, the profile, the profile update and two placeholder lists. Before each
 * test, HomeUtilsTestSupport starts the server and the activity, and one account with a password
 * is registered over HTTP. Each test opens a screen by its deep-link route and presses its views.
 * It then polls with waitFor until the bottom sheet, the nav destination or PreferenceStore shows
 * the outcome. signIn writes a session into PreferenceStore from the server's own login answer, so
 * the profile tests skip the login screens.
 */
package id.fendador.metro.user

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valdevel.feature_user.ui.forgotPassword.ForgotPasswordFragment
import com.valdevel.feature_user.ui.login.LoginOnlyFragment
import com.valdevel.feature_user.ui.login.LoginWithPasswordFragment
import com.valdevel.feature_user.ui.profile.ProfileFragment
import com.valdevel.feature_user.ui.profile.UpdateProfileFragment
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import homeutils.HomeUtilsTestSupport
import id.fendador.metro.user.UserTestSupport.current
import id.fendador.metro.user.UserTestSupport.http
import id.fendador.metro.user.UserTestSupport.navHost
import id.fendador.metro.user.UserTestSupport.open
import id.fendador.metro.user.UserTestSupport.register
import id.fendador.metro.user.UserTestSupport.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import stubs.server.UserEndpoints
import java.time.Duration

/** Password login, forgot password, profile and its update, from the app's own activity. */
@RunWith(RobolectricTestRunner::class)
class UserAccountTest {

    /**
     * Replaced in every setUp by the activity that HomeUtilsTestSupport starts.
     */
    private lateinit var activity: AppActivity
    /**
     * The one account every test uses; setUp registers it.
     */
    private val email = "budi@example.org"

    @Before
    fun startServerAndApp() {
        activity = HomeUtilsTestSupport.start()
        // Comes after start because the registration goes to the server that start brings up; the
        // password is what the password-login test types.
        register(email, "Budi Santoso", "6281234567", "Rahasia#123")
    }

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun passwordLoginRefusesAWrongPasswordThenSignsInAndGoesOnToTheAreaPicker() {
        // The route is the screen's route with the email appended, and the screen fills its email
        // field from it, as the next assertion checks.
        val login = activity.open<LoginWithPasswordFragment>(activity.getString(R.string.feature_user_login_with_password) + email)
        val view = login.requireView()
        assertEquals(email, view.requireViewById<EditText>(R.id.tv_email).text.toString())
        view.requireViewById<EditText>(R.id.tv_password).setText("Salah#1234")
        view.requireViewById<View>(R.id.btn_login_email).performClick()
        // The server's refusal appears as the sheet's detail text; waitFor polls until it matches,
        // and no token may have been stored by then.
        waitFor { sheetDetail()?.takeIf { it == "Wrong email or password" } }
        assertNull(PreferenceStore.getString("USER_TOKEN"))

        view.requireViewById<EditText>(R.id.tv_password).setText("Rahasia#123")
        view.requireViewById<View>(R.id.btn_login_email).performClick()
        // Success moves on to the area picker, and the user the server answered is kept as
        // "USER_DATA".
        waitFor { activity.navHost().navController.currentDestination?.takeIf { it.id == R.id.selectMainLocalGovFragment } }
        assertTrue(PreferenceStore.getString("USER_DATA")!!.contains("Budi Santoso"))
    }

    @Test
    fun forgotPasswordAsksTheServerForAResetAndRefusesAnUnknownEmail() {
        val screen = activity.open<ForgotPasswordFragment>(activity.getString(R.string.feature_user_forgot_password) + "nobody@example.org")
        val view = screen.requireView()
        view.requireViewById<View>(R.id.btn_login_email).performClick()
        // An unknown email is refused with the server's message before any reset is asked for.
        waitFor { sheetDetail()?.takeIf { it == "User is not registered" } }

        view.requireViewById<EditText>(R.id.tv_email).setText(email)
        view.requireViewById<View>(R.id.btn_login_email).performClick()
        waitFor { sheetTitle()?.takeIf { it == activity.getString(R.string.forgot_password_success) } }
        // The stub server records the reset request, so the test can prove that it reached the
        // server.
        assertTrue(BackendServer.area(UserEndpoints::class.java).passwordResetRequested(email))
    }

    @Test
    fun profileShowsTheSignedInUserAndLogsOut() {
        signIn()
        val profile = activity.open<ProfileFragment>(activity.getString(R.string.feature_user_account))
        val view = profile.requireView()
        // The name is polled because the screen fills it in after it opens; the other fields are
        // read only once the name is there.
        waitFor { view.requireViewById<TextView>(R.id.tv_full_name).text.toString().takeIf { it == "Budi Santoso" } }
        // The initial is the first letter of the full name: "Budi Santoso" gives "B".
        assertEquals("B", view.requireViewById<TextView>(R.id.tv_initial).text.toString())
        assertEquals(email, view.requireViewById<TextView>(R.id.tv_email).text.toString())
        // The registered "6281234567" is shown with a leading "+".
        assertEquals("+6281234567", view.requireViewById<TextView>(R.id.tv_phone_number).text.toString())

        view.requireViewById<View>(R.id.ll_logout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Logging out asks first; the positive button confirms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the session goes after the user (CommonDatabase.clearAllTables), so wait for the session
        waitFor { if (PreferenceStore.getString("USER_TOKEN").isNullOrEmpty()) true else null }
        assertNull(PreferenceStore.getString("USER_DATA"))
        // the app starts again at the splash, which hands the signed-out user to login
        waitFor { activity.navHost().navController.currentDestination?.takeIf { it.id == R.id.splashFragment } }
        // Moves the main looper's clock 4 seconds ahead so the splash can move on without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        waitFor { activity.current() as? LoginOnlyFragment }
        // Login is the root of the back stack, so back cannot return to the signed-out profile.
        assertNull(activity.navHost().navController.previousBackStackEntry)
    }

    @Test
    fun updateProfileChecksThePhoneAndSavesNameAndPhoneOnTheServer() {
        signIn()
        val update = activity.open<UpdateProfileFragment>(activity.getString(R.string.feature_user_update))
        val view = update.requireView()
        val name = view.requireViewById<EditText>(R.id.tv_full_name)
        val phone = view.requireViewById<EditText>(R.id.tv_phone_number)
        // The stored "6281234567" fills the field without its country code, as "81234567"; it is
        // polled because it is loaded after the screen opens.
        waitFor { phone.text.toString().takeIf { it == "81234567" } }
        assertEquals("Budi Santoso", name.text.toString())

        phone.setText("812")
        view.requireViewById<View>(R.id.btn_update).performClick()
        // "812" is too short, and the error is set during the click, before any request.
        assertEquals(activity.getString(R.string.phone_number_min_five_digit), phone.error)

        name.setText("Budi S")
        // A leading 0 is swapped for the country code: "08999999" is saved as "628999999", as the
        // checks below show.
        phone.setText("08999999")
        view.requireViewById<View>(R.id.btn_update).performClick()
        waitFor { sheetTitle()?.takeIf { it == activity.getString(R.string.congrats) } }
        // the screen closes and its success sheet stays over the one below
        waitFor { activity.current()?.takeIf { it !is UpdateProfileFragment } }
        // The sheet is still expanded after the screen has closed.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior.state)
        // The local copy of the user is updated as well as the server's.
        val user = JsonParser.parseString(PreferenceStore.getString("USER_DATA")).asJsonObject
        assertEquals("Budi S", user["fullName"].asString)
        assertEquals("628999999", user["profiles"].asJsonArray[0].asJsonObject["actualValue"].asString)
        val server = get("membership/users/current")
        // The server's answer is the assertion message, so a failure shows what the server holds.
        assertTrue(server, server.contains("\"fullName\":\"Budi S\"") && server.contains("628999999"))
    }

    @Test
    fun inboxAndActivityListTheirSixPlaceholderRows() {
        // No deep link leads there: they are reached inside the user graph.
        activity.navHost().navController.navigate(R.id.nav_user)
        // Each pair is a destination and the list it must fill.
        for ((screen, list) in listOf(R.id.inboxFragment to R.id.rv_list_inbox, R.id.activityFragment to R.id.rv_list_kartu_data)) {
            activity.navHost().navController.navigate(screen)
            // Polls until the list's adapter has rows, and returns that row count.
            val rows = waitFor { activity.current()?.view?.findViewById<RecyclerView>(list)?.adapter?.itemCount?.takeIf { it > 0 } }
            assertEquals(6, rows)
        }
    }


    /** A session as the password login leaves it: the token and the user the server answered. */
    private fun signIn() {
        // Posts the account's email and password to the same login endpoint the password screen
        // uses.
        val body = Gson().toJson(mapOf("email" to email, "password" to "Rahasia#123"))
        val data = JsonParser.parseString(http(Request.Builder().url(BackendServer.url + "auth/login")
            .post(body.toRequestBody("application/json".toMediaType())))).asJsonObject["data"].asJsonObject
        PreferenceStore.putString("USER_TOKEN", data["token"].asString)
        // The user is stored as the JSON object the server answered.
        PreferenceStore.putString("USER_DATA", data["user"].toString())
    }

    /**
     * Authorizes with the stored token under the "CTL-BEARER " scheme and returns the body as
     * text.
     */
    private fun get(path: String) = http(Request.Builder().url(BackendServer.url + path)
        .header("Authorization", "CTL-BEARER " + PreferenceStore.getString("USER_TOKEN")))


    /**
     * Null while the activity has no bottom-sheet title view.
     */
    private fun sheetTitle() = activity.findViewById<TextView>(R.id.tv_bottom_sheet_title)?.text?.toString()

    /**
     * Null while the activity has no bottom-sheet detail view.
     */
    private fun sheetDetail() = activity.findViewById<TextView>(R.id.tv_bottom_sheet_detail)?.text?.toString()




}
