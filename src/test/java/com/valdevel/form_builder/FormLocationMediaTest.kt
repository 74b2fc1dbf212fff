package com.valdevel.form_builder

import android.location.Location
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.form.widget.ViewTags
import app.ui.handlers.LocationUpdateCallback
import com.google.android.gms.location.LocationResult
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The request form's GPS answer is the device's location (none stops the sending); videos play.
 * A map's picked point is collected by the checker; the request form sets no map listener, so that test
 * draws the form on a bare activity.
 */
@RunWith(RobolectricTestRunner::class)
class FormLocationMediaTest {

    private lateinit var container: LinearLayout

    class Screen : Fragment() {
        lateinit var form: View
        override fun onCreateView(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup?, state: android.os.Bundle?) = form
    }

    private fun element(id: Int, type: Int, subType: Int, label: String, value: String? = null) = ElementDomainDao().apply {
        elementId = id
        this.type = type
        this.subType = subType
        this.label = label
        defaultValue = value
        status = 1
        presence = 1
    }

    private fun draw(vararg elements: ElementDomainDao): FormBuilderDomainDao {
        val form = FormBuilderDomainDao().apply { formId = 1; status = 1; elements.forEach { this.elements.add(it) } }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        container = LinearLayout(activity)
        // the form's screen: the map fragments go into its view
        val fragment = Screen().also { it.form = container }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        WidgetBuilder(activity, fragment, container, form, ViewTags.MODE_RESPONDENT, 0, false, true, null,
            { _, _ -> }, { _, _, _ -> }, { _, _ -> }, {}, {}, {}, {}, {}).loadForm()
        shadowOf(Looper.getMainLooper()).idle()
        return form
    }

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun thePickedMapLocationIsCollectedAndNoneFailsTheForm() {
        val form = draw(element(9, 10, 0, "Lokasi usaha"))
        fun check(picked: HashMap<String, LocationResultDomainDao>) =
            WidgetChecker(container.context, form, container, ViewTags.MODE_RESPONDENT, 0.0, 0.0, picked).getFormBuilderResult(false, false)
        assertNull(check(HashMap()))

        // the map (a host) hands its picked point to the screen, which passes it to the checker
        val tag = ViewTags.inputTag(9)
        val result = check(hashMapOf(tag to LocationResultDomainDao(tag, -0.5, 117.15, null, null)))!!
        val value = result.elementResults.single { it.elementId == 9 }.value!!
        assertTrue(value, value.contains("-0.5") && value.contains("117.15"))
    }

    @Test
    fun theDevicesLocationIsTheGpsAnswerAndWithoutItNothingIsSent() {
        val screen = FormScreen.open(FormScreen.element(9, 9, "Lokasi usaha"))
        screen.getBinding3().root.performClick()
        idle()
        assertEquals(screen.getString(R.string.location_not_found_please_wait), screen.requireActivity().requireViewById<TextView>(R.id.tv_bottom_sheet_detail).text.toString())

        // the device's fix, as the location service hands it to the form
        LocationUpdateCallback(screen).onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = -0.5; longitude = 117.15 })))
        screen.getBinding3().root.performClick()
        waitUntil("the ticket") { FormScreen.server.tickets.isNotEmpty() }
        val value = FormScreen.server.tickets.single().answers.single()["value"].toString()
        assertTrue(value, value.contains("-0.5") && value.contains("117.15"))
    }

    @Test
    fun anHlsVideoPlaysInThePlayerAndRetriesAndOtherVideosOpenInTheWebView() {
        val stream = "https://media.example/live/index.m3u8"
        val screen = FormScreen.open(FormScreen.element(7, 15, "Siaran", "subType" to 2, "defaultValue" to stream),
            FormScreen.element(8, 15, "Profil", "subType" to 2, "defaultValue" to "https://youtu.be/abc123"))
        container = screen.binding.layoutFormContainer

        val hls = container.findViewWithTag<LinearLayout>(ViewTags.MEDIA_TAG_PREFIX + 7)
        val playerView = hls.getChildAt(0) as StyledPlayerView
        val first = playerView.player!!
        assertEquals(Uri.parse(stream), first.currentMediaItem!!.localConfiguration!!.uri)
        // the retry (shown by the player's error listener) builds a new player for the same stream
        val retry = hls.getChildAt(1)
        retry.performClick()
        assertNotSame(first, playerView.player)
        assertEquals(Uri.parse(stream), playerView.player!!.currentMediaItem!!.localConfiguration!!.uri)
        assertEquals(View.VISIBLE, playerView.visibility)
        assertEquals(View.GONE, retry.visibility)

        val page = container.findViewWithTag<LinearLayout>(ViewTags.MEDIA_TAG_PREFIX + 8).getChildAt(0) as WebView
        assertTrue(shadowOf(page).lastLoadData.data.contains("https://www.youtube.com/embed/abc123"))
    }
}
