/*
 * Starts the app, opens the sign-in and clicks the only clickable span of its terms text. It then
 * checks that the web view on the terms screen was asked to load the terms URL.
 */
package com.valdevel.feature_utils

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import com.valdevel.feature_user.ui.login.BaseLoginFragment
import com.valdevel.feature_utils.ui.termCondition.TermConditionFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The terms link of the sign-in opens the terms of service page. */
@RunWith(RobolectricTestRunner::class)
class UtilsTermConditionTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun theSignInTermsLinkOpensTheTermsPage() {
        val activity = HomeUtilsTestSupport.start()
        val login = activity.open(R.string.feature_user_login) as BaseLoginFragment
        // single() on the spans also checks that the terms text holds exactly one clickable span.
        val terms = login.termsText
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        // Polled until the terms screen is the one on top.
        waitUntil("the terms page") { activity.screen() is TermConditionFragment }
        val page = activity.screen().requireView().findViewById<WebView>(R.id.web_view)
        // The web view's shadow records the last URL it was asked to load, so the check needs no
        // page to be fetched.
        assertEquals("https://portal.example/term-and-condition", shadowOf(page).lastLoadedUrl)
    }
}
