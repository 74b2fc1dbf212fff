/*
 * Shared steps for the user tests: registering an account directly on the stub server, plain HTTP
 * calls, and opening a screen by its deep-link route. waitFor gives the polling that every UI test
 * relies on. It repeatedly runs the main looper a little and sleeps between checks, so work that
 * comes back on other threads, such as OkHttp calls, gets time to land.
 */
package id.fendador.metro.user

import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.time.Duration

/** The user tests' shared steps: an account registered on the server, a screen opened by its route. */
object UserTestSupport {

    /**
     * Posts the account to the server's register endpoint; the password stays null unless the
     * caller passes one.
     */
    fun register(email: String, fullName: String = "Budi Santoso", phone: String = "81234567", password: String? = null) {
        val body = Gson().toJson(mapOf("email" to email, "fullName" to fullName, "phone" to phone, "password" to password))
        // The response is not checked, so a refused registration shows up only in later steps.
        http(Request.Builder().url(BackendServer.url + "membership/register-otp")
            .post(body.toRequestBody("application/json".toMediaType())))
    }

    /**
     * Blocks on the call and returns the body as text; a new client is made for every call.
     */
    fun http(request: Request.Builder): String =
        OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }

    /**
     * The activity's nav host is the fragment in fr_holder.
     */
    fun AppActivity.navHost() = supportFragmentManager.findFragmentById(R.id.fr_holder) as NavHostFragment

    /**
     * The navigation host's primary fragment is the screen now shown, or null before one is.
     */
    fun AppActivity.current(): Fragment? = navHost().childFragmentManager.primaryNavigationFragment

    inline fun <reified T : Fragment> AppActivity.open(route: String): T {
        // Navigates by deep link, so a route with an appended email reaches the screen with that
        // argument.
        navHost().navController.navigate(Uri.parse(route))
        // Waits until the shown fragment is of the expected type, and returns it.
        return waitFor { current() as? T }
    }

    /**
     * Resolves the route from a string resource, then opens it like a text route.
     */
    inline fun <reified T : Fragment> AppActivity.open(route: Int): T = open(getString(route))

    /**
     * Up to 200 tries: each advances the main looper 10 ms, checks, then sleeps 15 ms of real
     * time, about 3 s in all before it fails.
     */
    fun <T> waitFor(check: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The first non-null result ends the wait and is returned.
            check()?.let { return it }
            Thread.sleep(15)
        }
        // Thrown as an AssertionError, so a timeout fails the test like any other assertion.
        throw AssertionError("timed out")
    }
}
