/*
 * Tests the e-SPPT download screen (EspptFragment) against the stub backend and Robolectric's
 * shadow DownloadManager. Short NOP and NIK values set field errors and enqueue nothing. Valid
 * values plus the year picked in the spinner enqueue one download, and its URL carries the NOP,
 * year and NIK. The test then fetches that URL itself, with the request's headers, and checks the
 * totals in the server's JSON document.
 */
package com.valdevel.feature_tax_object

import android.app.DownloadManager
import android.content.Context
import app.dispatch.PreferenceStore
import com.valdevel.feature_tax_object.databinding.FragmentPbbEspptBinding
import com.valdevel.feature_tax_object.ui.pbb.esppt.EspptFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Sessions
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** The PBB screens, opened by their deep links behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxPbbScreensTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun espptChecksNopAndNikThenDownloadsTheYearsDocument() {
        // Started without an area argument, unlike the other screen tests.
        val activity = HomeUtilsTestSupport.start()
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        val screen = activity.open(R.string.feature_tax_services_pbb_sppt) as EspptFragment
        val form = FragmentPbbEspptBinding.bind(screen.requireView())
        // The shadow records every request that is enqueued, so the count and the URLs can be
        // checked without any download taking place.
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

        // The four-digit NOP and six-digit NIK are refused, while the 18- and 16-digit values
        // below are accepted.
        form.etNop.setText("3201")
        form.etNik.setText("320101")
        form.btnDownload.performClick()
        assertEquals(activity.getString(R.string.pbb_tax_number_require), form.etNop.error)
        assertEquals(activity.getString(R.string.nik_invalid), form.etNik.error)
        assertEquals(0, downloads.requestCount)

        // The NOP's PBB bill of 2025 (seed data) is what the downloaded e-SPPT shows.
        form.etNop.setText("320100000000000001")
        form.etNik.setText("3201010101010001")
        // The index is the current year minus 2025, for example 1 in 2026. The URL ending in /2025
        // confirms that this index picks 2025.
        form.spYear.setSelection(Calendar.getInstance().get(Calendar.YEAR) - 2025)
        form.btnDownload.performClick()
        assertNull(form.etNop.error)
        assertNull(form.etNik.error)
        // Ids from 0 to requestCount inclusive are tried and missing ones skipped, so the latest
        // request is found whether the ids start at 0 or at 1.
        val request = shadowOf((0L..downloads.requestCount.toLong()).mapNotNull { downloads.getRequest(it) }.last())
        assertTrue(request.uri.toString().endsWith("revenue/tax/pbb/esppt/320100000000000001/2025?nik=3201010101010001"))
        // The download manager fetches it with the session header: the server's document.
        val fetch = URL(request.uri.toString()).openConnection() as HttpURLConnection
        // Copies the request's headers, including the session, so the manual fetch is authorised
        // the same way the download would be.
        request.requestHeaders.forEach { fetch.setRequestProperty(it.first, it.second) }
        val document = JsonParser.parseString(fetch.inputStream.bufferedReader().readText()).asJsonObject["data"].asJsonObject
        // The 158_500 total matches the PBB bill that the detail test shows for the same NOP.
        assertEquals(158_500, document["totalTagihan"].asInt)
        assertEquals("3201010101010001", document["nik"].asString)
    }
}
