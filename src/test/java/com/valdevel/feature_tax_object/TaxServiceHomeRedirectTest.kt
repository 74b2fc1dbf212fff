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
import app.dispatch.PreferenceStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Sessions
import java.time.Duration

/** The tax-service home hands over to the app's home as soon as it shows. */
@RunWith(RobolectricTestRunner::class)
class TaxServiceHomeRedirectTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun theTaxServiceHomeRedirectsToHome() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        activity.nav().navigate(Uri.parse("metro://tax/service_home"))
        idle()
        waitUntil("home") { activity.screen() is HomeFragment }
        // The tax-service home stays below the home it opened.
        val stack = activity.nav().currentBackStack.value.map { it.destination.id }
        assertTrue(stack.indexOf(R.id.taxServiceHomeFragment) in 0 until stack.size - 1)
    }
}
