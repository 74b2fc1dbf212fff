/*
 * Drives the home view model's loader tasks directly, without the home screen. Each test starts
 * the app for an area, seeds the backend stub and the stored preferences, and takes the view model
 * from Koin. It then runs one task at a time inside runBlocking and polls the matching LiveData
 * with waitUntil until a SuccessResult arrives. Every task reads the same stub state, so whatever
 * a test adds before a call decides what that call returns.
 */
package home

import app.dispatch.PreferenceStore
import app.home.handlers.BlogLoader
import app.home.handlers.CallCurrentUserTask
import app.home.handlers.CallNotificationTask
import app.home.handlers.CallServicesTask
import app.ui.callbacks.SuccessResult
import com.google.gson.Gson
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.feature_installer.ui.home.HomeViewModel
import id.fendador.metro.R
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The home dashboard's data: the stored user, the unread notifications, the blogs and the menus. */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardTest {

    /**
     * One area record for both tests, passed to start so a stored area exists before any task
     * runs.
     */
    private val metro = LocalGovtDomainDao(1, 71, "Kota Metro")

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Registers the user on the backend stub over real HTTP, then stores a session token under
     * USER_TOKEN so later calls run as this user. The response is closed unread because only the
     * server-side record matters.
     */
    private fun signIn(email: String, fullName: String, phone: String) {
        val body = Gson().toJson(mapOf("email" to email, "fullName" to fullName, "phone" to phone))
        OkHttpClient().newCall(
            Request.Builder().url(BackendServer.url + "membership/register-otp")
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
    }

    /** The view model as Koin builds it. */
    private fun homeViewModel(): HomeViewModel = GlobalContext.get().get()

    @Test
    fun homeLoadsTheUserTheUnreadBadgeAndFiveBlogsAtMost() {
        HomeUtilsTestSupport.start(metro)
        signIn("budi@example.org", "Budi Santoso", "")
        // This is the stub's live list, so notifications added here are served to every later
        // call.
        val notifications = BackendServer.area(GarrodorEndpoints::class.java).notifications
        notifications += GarrodorEndpoints.Notification(1, "budi@example.org", 7, "Permohonan 1", "diterima")
        notifications += GarrodorEndpoints.Notification(2, "budi@example.org", 7, "Permohonan 1", "diproses", isRead = 1)
        notifications += GarrodorEndpoints.Notification(3, "budi@example.org", 8, "Permohonan 2", "diterima")
        val vm = homeViewModel()

        // The task is invoked synchronously, but the LiveData can update after invoke returns,
        // which is why the next line polls.
        runBlocking { CallCurrentUserTask(vm, null).invoke() }
        waitUntil("the user") { vm.userLiveData.value is SuccessResult }
        val user = (vm.userLiveData.value as SuccessResult<UserDomainDao>).value
        assertEquals("Budi Santoso", user.fullName)
        // no phone: the screen asks for the profile
        assertEquals("", user.profiles!!.last { it.name == "noTelp" }.actualValue.orEmpty())

        runBlocking { CallNotificationTask(vm, null).invoke() }
        waitUntil("the notifications") { vm.notificationsLiveData.value is SuccessResult }
        // Three notifications for this user, one of them with isRead = 1, give an unread count of
        // 2.
        assertEquals(2, ValdevelApp.notifCount)
        // loaded once per start: a second call asks nothing more
        notifications += GarrodorEndpoints.Notification(4, "budi@example.org", 9, "Permohonan 3", "diterima")
        runBlocking { CallNotificationTask(vm, null).invoke() }
        // The fourth notification added above is unread, yet the count stays at 2, which shows the
        // second call did not fetch again.
        assertEquals(2, ValdevelApp.notifCount)

        runBlocking { BlogLoader(vm, null).invoke() }
        waitUntil("the blogs") { vm.blogsLiveData.value is SuccessResult }
        // Titles are compared as a set, so the order the blogs arrive in does not matter.
        assertEquals(setOf("PBB payments now online", "Tax office opening hours"), vm.blogs.map { it.title }.toSet())
    }

    @Test
    fun theLockedAreaGetsOnlyTheDefaultMenusAndTheStoredContacts() {
        // No user is signed in for this test; only the contact preferences are stored before the
        // task runs.
        HomeUtilsTestSupport.start(metro)
        PreferenceStore.putString("CONTACT_US_PHONE", "0721123")
        PreferenceStore.putString("CONTACT_US_EMAIL", "help@metro.example")
        val vm = homeViewModel()
        val context = ValdevelApp.appContext()

        runBlocking { CallServicesTask(vm, null).invoke() }
        waitUntil("the menus") { vm.statusLiveData.value is SuccessResult }
        // Home menu entries carry their navigation route in url, so the expected list is made of
        // route strings. The first route is formatted with a null argument.
        assertEquals(
            listOf(
                context.getString(R.string.feature_garrodor_create_request_services, null),
                context.getString(R.string.feature_garrodor_my_request),
                context.getString(R.string.feature_favorite),
                context.getString(R.string.feature_draft)
            ),
            vm.homeMenus.map { it.url }
        )
        // the lock hides the tax menu
        assertEquals(0, vm.historyMenus.size)
        // Contact entries expose the stored phone and email as their url, in that order.
        assertEquals(listOf("0721123", "help@metro.example"), vm.contactMenus.map { it.url })
    }
}
