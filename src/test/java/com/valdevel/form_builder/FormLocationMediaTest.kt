/*
 * Runs the request form with a single map (type 10), GPS (type 9) or video (type 15) element. send
 * clicks the submit and returns the bottom sheet's detail text, which holds the message when
 * sending is refused. sentValue waits for the stub server's ticket and returns its only answer.
 * The map and GPS tests first send with no point or fix, then feed one in through the form's own
 * listener or callback and send again.
 */
package com.valdevel.form_builder

import android.Manifest
import android.location.Location
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.form.widget.ViewTags
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The request form's GPS answer is the device's location and a map's answer its picked point (none stops the sending unless the map is optional); videos play. */
@RunWith(RobolectricTestRunner::class)
class FormLocationMediaTest {

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    private fun send(screen: CreateMyRequestFragment): String {
        screen.getBinding3().root.performClick()
        idle()
        return screen.requireActivity().requireViewById<TextView>(R.id.tv_bottom_sheet_detail).text.toString()
    }

    private fun sentValue(): String {
        waitUntil("the ticket") { FormScreen.server.tickets.isNotEmpty() }
        // single() on answers requires the form to carry exactly one element.
        return FormScreen.server.tickets.single().answers.single()["value"].toString()
    }

    @Test
    fun thePointPickedOnTheMapIsTheAnswerAndWithoutItNothingIsSent() {
        val screen = FormScreen.open(FormScreen.element(9, 10, "Lokasi usaha"))
        assertEquals(screen.getString(R.string.mandatory_field_must_be_filled), send(screen))

        // the map (a host that can't draw here) stops with its centre pin on the picked point
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, method, _ ->
            if (method.name == "getCameraPosition") CameraPosition.fromLatLngZoom(LatLng(-0.5, 117.15), 16f) else null
        } as IGoogleMapDelegate
        // The proxy answers only getCameraPosition; every other delegate call returns null. The
        // answer sent afterwards must hold that camera's latitude and longitude.
        screen.formBuilder.mapListener!!.onLocationPicked(GoogleMap(delegate), screen.formBuilder.form.elements.single())
        send(screen)
        val value = sentValue()
        // Only the presence of both coordinates is checked, not the value's format. The value
        // doubles as the failure message.
        assertTrue(value, value.contains("-0.5") && value.contains("117.15"))
    }

    @Test
    fun anOptionalMapLeftUnsetLetsTheRestOfTheFormGo() {
        // Element 9 overrides presence to 0, which makes the map optional.
        val screen = FormScreen.open(FormScreen.element(1, 1, "Nama"), FormScreen.element(9, 10, "Lokasi usaha", "presence" to 0))
        screen.binding.layoutFormContainer.findViewWithTag<EditText>(ViewTags.inputTag(1)).setText("Budi")
        send(screen)
        waitUntil("the ticket") { FormScreen.server.tickets.isNotEmpty() }
        // An unset optional map is still sent, as an empty value.
        assertEquals(listOf(1 to "Budi", 9 to ""), FormScreen.server.tickets.single().answers.map { it["elementId"] to it["value"] })
    }

    @Test
    fun theDevicesLocationIsTheGpsAnswerAndWithoutItNothingIsSent() {
        // Granted before the form opens, so the form can ask for location updates and set its
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = FormScreen.open(FormScreen.element(9, 9, "Lokasi usaha"))
        // Without a fix, the form refuses with a please-wait message instead of the mandatory one.
        assertEquals(screen.getString(R.string.location_not_found_please_wait), send(screen))

        // the device's fix, handed by the location service to the updates the form asked for
        screen.locationCallback!!.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = -0.5; longitude = 117.15 })))
        send(screen)
        val value = sentValue()
        assertTrue(value, value.contains("-0.5") && value.contains("117.15"))
    }

    @Test
    fun anHlsVideoPlaysInThePlayerAndRetriesAndOtherVideosOpenInTheWebView() {
        // An .m3u8 address takes the player path, while the short link below goes to the web view.
        val stream = "https://media.example/live/index.m3u8"
        val screen = FormScreen.open(FormScreen.element(7, 15, "Siaran", "subType" to 2, "defaultValue" to stream),
            FormScreen.element(8, 15, "Profil", "subType" to 2, "defaultValue" to "https://youtu.be/abc123"))
        val container = screen.binding.layoutFormContainer

        // Each media container holds the player as its first child and the retry view as its
        // second.
        val hls = container.findViewWithTag<LinearLayout>(ViewTags.MEDIA_TAG_PREFIX + 7)
        val playerView = hls.getChildAt(0) as StyledPlayerView
        val first = playerView.player!!
        assertEquals(Uri.parse(stream), first.currentMediaItem!!.localConfiguration!!.uri)
        // the retry (shown by the player's error listener) builds a new player for the same stream
        val retry = hls.getChildAt(1)
        retry.performClick()
        // A new player instance is built for the same URI, and the retry view hides again.
        assertNotSame(first, playerView.player)
        assertEquals(Uri.parse(stream), playerView.player!!.currentMediaItem!!.localConfiguration!!.uri)
        assertEquals(View.VISIBLE, playerView.visibility)
        assertEquals(View.GONE, retry.visibility)

        val page = container.findViewWithTag<LinearLayout>(ViewTags.MEDIA_TAG_PREFIX + 8).getChildAt(0) as WebView
        // The short link's id becomes an embed address inside the HTML that the web view loads as
        // data.
        assertTrue(shadowOf(page).lastLoadData.data.contains("https://www.youtube.com/embed/abc123"))
    }
}
