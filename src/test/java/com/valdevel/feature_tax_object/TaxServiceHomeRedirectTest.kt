package com.valdevel.feature_tax_object

import android.net.Uri
import android.os.Looper
import com.valdevel.core.utils.LocalGovtDomainDao
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.feature_installer.ui.home.HomeFragment
import id.fendador.feature_installer.ui.splash.SplashFragment
import id.fendador.metro.user.UserTestSupport
import app.dispatch.PreferenceStore
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Sessions
import java.time.Duration

/** The tax-service home hands over to the app's start as soon as it shows. */
@RunWith(RobolectricTestRunner::class)
class TaxServiceHomeRedirectTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun theTaxServiceHomeRedirectsToHome() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu"))
        // a registered user's session, which home's user request keeps
        UserTestSupport.register("wp@example.com")
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        activity.nav().navigate(Uri.parse("metro://tax/service_home"))
        idle()
        // It opens the app's start, the splash, which hands the signed-in user on to home alone.
        assertTrue(activity.screen() is SplashFragment)
        waitUntil("home") { activity.screen() is HomeFragment }
        assertNull(activity.nav().previousBackStackEntry)
    }
}
