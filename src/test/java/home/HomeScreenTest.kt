/*
 * Runs the real home screen through the activity. startSignedIn starts the app for an area,
 * registers and signs the user in on the backend stub, runs an optional hook, then advances the
 * main looper five seconds so the splash can navigate on. Tests then wait for the HomeFragment and
 * either click its views or call its handlers directly. Navigation is checked by matching the
 * current destination against deep-link routes; other outcomes are checked through toasts, dialogs
 * and started intents. The before hook is the only point where data can be seeded so that it is
 * present when home first loads.
 */
package home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.home.handlers.CategorySelectHandler
import app.home.handlers.CategorySelectedHandler
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.google.gson.Gson
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.ui.localGovt.SelectMainLocalGovFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.feature_installer.ui.home.HomeFragment
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import java.time.Duration

/** The home screen as the splash of a signed-in user or the area pick opens it (metro://home). */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val metro = LocalGovtDomainDao(1, 71, "Kota Metro")

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /** Starts the app, signs the user in on the server and lets the splash hand over. */
    private fun startSignedIn(area: LocalGovtDomainDao?, phone: String, before: () -> Unit = {}): AppActivity {
        // start comes first because it sets the stored area that the splash reads; passing null
        // leaves no area stored.
        val activity = HomeUtilsTestSupport.start(area)
        val body = Gson().toJson(mapOf("email" to "budi@example.org", "fullName" to "Budi Santoso", "phone" to phone))
        OkHttpClient().newCall(
            Request.Builder().url(BackendServer.url + "membership/register-otp")
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        // The token is stored before the looper is idled, so the splash sees a signed-in user.
        PreferenceStore.putString("USER_TOKEN", Sessions.open("budi@example.org"))
        before()
        // Five seconds of looper time lets the delayed splash work run; without this step home
        // never appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return activity
    }

    /**
     * True when the current destination declares a deep link matching route. Screens are
     * identified this way rather than by fragment type.
     */
    private fun AppActivity.at(route: String) = nav().currentDestination!!.hasDeepLink(Uri.parse(route))

    private fun AppActivity.home(): HomeFragment {
        // Waits first because home may not be the current screen right after a navigation or a
        // back pop.
        waitUntil("home") { screen() is HomeFragment }
        return screen() as HomeFragment
    }

    /**
     * Reads each row's menu-name label. Every position must already be laid out, otherwise
     * findViewHolderForAdapterPosition returns null and the !! throws, so callers first wait for
     * the last holder.
     */
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.tv_menu_name).text.toString()
    }

    @Test
    fun homeGreetsTheUserShowsTheBadgeAndBlogsAndEachIconOpensItsScreen() {
        // The notification is added in the hook so it already exists when home first loads and
        // sets the badge.
        val activity = startSignedIn(metro, "08123456789") {
            BackendServer.area(GarrodorEndpoints::class.java).notifications +=
                GarrodorEndpoints.Notification(1, "budi@example.org", 7, "Permohonan 1", "diterima")
        }
        val view = activity.home().requireView()
        waitUntil("the greeting") { view.requireViewById<TextView>(R.id.tv_name).text.toString() == "Hi, Budi Santoso" }
        // The initial is the first letter of the registered full name.
        assertEquals("B", view.requireViewById<TextView>(R.id.tv_initial).text.toString())
        assertEquals("Kota Metro", view.requireViewById<TextView>(R.id.tv_kabkot_name).text.toString())
        waitUntil("the badge") { view.requireViewById<View>(R.id.iv_notif_new).visibility == View.VISIBLE }
        val blogs = view.requireViewById<RecyclerView>(R.id.rv_blog)
        // Two blog items are expected, which is the number the stub serves.
        waitUntil("the blogs") { blogs.adapter?.itemCount == 2 }

        // Clicks a view, checks that the new destination matches route, then pops back. home()
        // runs first so every click starts from the home screen, and target is a lambda so the
        // view is looked up after returning.
        fun opens(target: () -> View, route: String) {
            activity.home()
            target().performClick()
            idle()
            assertTrue(route, activity.at(route))
            activity.nav().popBackStack()
            idle()
        }
        opens({ view.requireViewById(R.id.ll_kabkot) }, activity.getString(R.string.feature_selected_main_location))
        opens({ view.requireViewById(R.id.tv_initial) }, activity.getString(R.string.feature_user_account))
        opens({ view.requireViewById(R.id.rl_notif) }, activity.getString(R.string.feature_garrodor_my_notif))
        opens({ view.requireViewById(R.id.tv_more) }, activity.getString(R.string.feature_tax_utils_blog))
        // After the back pops, the blog list may need a new layout pass before its first holder
        // exists again.
        waitUntil("the blogs again") { blogs.findViewHolderForAdapterPosition(0) != null }
        // The first blog row is expected to open the detail route given here.
        opens({ blogs.findViewHolderForAdapterPosition(0)!!.itemView }, "metro://tax_utils/blog_detail/2/x")
    }

    @Test
    fun aUserWithoutPhoneIsSentToUpdateTheProfile() {
        // An empty phone leaves the profile incomplete, so home sends the user on to the update
        // form and shows a toast.
        val activity = startSignedIn(metro, "")
        waitUntil("the profile form") { activity.at(activity.getString(R.string.feature_user_update)) }
        assertEquals(activity.getString(R.string.please_complete_profile), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMenusOpenTheirScreensAndTheLockHidesTheTaxMenu() {
        // The contact phone and WhatsApp number are stored before home loads, so the contact list
        // is built from them.
        val activity = startSignedIn(metro, "08123456789") {
            PreferenceStore.putString("CONTACT_US_PHONE", "0721123")
            PreferenceStore.putString("CONTACT_US_WA", "62811")
        }
        val view = activity.home().requireView()
        val services = view.requireViewById<RecyclerView>(R.id.rv_gov_services)
        // Four service menus are expected. Waiting for position 3 ensures every row is laid out
        // before names() reads them.
        waitUntil("the menus") { services.adapter?.itemCount == 4 && services.findViewHolderForAdapterPosition(3) != null }
        // The tax services and main category sections are hidden while the area lock is on.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.ll_tax_services).visibility)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.main_category_section).visibility)

        assertEquals(
            listOf(R.string.service, R.string.history, R.string.favorite, R.string.draft).map { activity.getString(it) },
            services.names()
        )
        // Only the first three menus are clicked. Each click is followed by an idle pass, a route
        // check and a back pop, so the next click starts again from home.
        services.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(activity.at(activity.getString(R.string.feature_garrodor_create_request_services, null)))
        activity.nav().popBackStack()
        idle()
        services.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(activity.at(activity.getString(R.string.feature_garrodor_my_request)))
        activity.nav().popBackStack()
        idle()
        services.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertTrue(activity.at(activity.getString(R.string.feature_favorite)))
        activity.nav().popBackStack()
        idle()

        val contacts = view.requireViewById<RecyclerView>(R.id.rv_contact)
        waitUntil("the contacts") { contacts.findViewHolderForAdapterPosition(1) != null }
        contacts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity removes the recorded intent, so each check sees only the intent from
        // the click just before it.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0721123", dial.data.toString())
        contacts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The WhatsApp entry opens a link built from the stored number.
        assertEquals("http://wa.me/62811", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun aServicesOperatingHoursShowInADialogAndMissingHoursInAToast() {
        val activity = startSignedIn(metro, "08123456789")
        val home = activity.home()
        // Calls the handler directly with a category. For id 1 the expected dialog shows two
        // opening-hour entries, one per line; id 2 below has no hours.
        CategorySelectedHandler(home)(CategoryDomainDao(id = 1, name = "Kartu Keluarga"))
        waitUntil("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(
            "Monday: 08:00 - 16:00\nFriday: 08:00 - 11:30",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        // Dismissing the dialog lets the next check see the new outcome: a category without hours
        // gives a not-found toast instead of a dialog.
        dialog.dismiss()

        CategorySelectedHandler(home)(CategoryDomainDao(id = 2, name = "Akta"))
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_message_data_not_found) }
    }

    /** The main service card (behind the lock) of the SPTPD report checks for a verified tax object first. */
    @Test
    fun theSptpdServiceAsksForAVerifiedTaxObjectBeforeTheReport() {
        // The SPTPD check runs for an area with id 1 rather than the Metro area.
        val activity = startSignedIn(LocalGovtDomainDao(1, 1, "Kota Satu"), "08123456789")
        val home = activity.home()
        // a request for an object that the tax office has not verified yet does not count
        BackendServer.area(TaxEndpoints::class.java).accesses += TaxEndpoints.Access(90, 1, "budi@example.org")
        // type and tipeLayanan route this category to the SPTPD check. With no verified tax
        // object, the handler shows the add-tax-object bottom sheet instead of navigating.
        CategorySelectHandler(home)(CategoryDomainDao(id = 301, name = "Lapor SPTPD", code = "SPTPD", type = 4, tipeLayanan = 5))
        waitUntil("the add-tax-object sheet") {
            activity.findViewById<TextView>(R.id.tv_bottom_sheet_title)?.text?.toString() == activity.getString(R.string.tax_object_is_not_available)
        }
        // Home is still the current screen, so no report screen was opened.
        assertTrue(activity.screen() is HomeFragment)
    }

    @Test
    fun aSignedInUserWithoutAreaPicksOneAndLandsOnHome() {
        // A null area leaves none stored, so the splash sends the signed-in user to the area
        // picker.
        val activity = startSignedIn(null, "08123456789")
        waitUntil("the area picker") { activity.screen() is SelectMainLocalGovFragment }
        val list = activity.screen().requireView().requireViewById<RecyclerView>(R.id.rv_category)
        waitUntil("the areas") { list.findViewHolderForAdapterPosition(3) != null }
        // Position 3 is expected to be the Metro area. Picking it stores the area and lands on
        // home, where its name appears.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val view = activity.home().requireView()
        waitUntil("the area's name") { view.requireViewById<TextView>(R.id.tv_kabkot_name).text.toString() == "Kota Metro" }
    }
}
