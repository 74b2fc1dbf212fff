/*
 * Opens the request form with four elements: a text answer needing three characters, an
 * email-format answer, a required dropdown and an optional text. It sends the form three times:
 * empty, then with a too-short name and a malformed email, then with valid answers. Label errors
 * are read for the three required fields, and the stub server's tickets show whether anything went
 * out.
 */
package com.valdevel.form_builder

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.form.widget.ViewTags
import com.valdevel.form_builder.FormScreen.element
import com.valdevel.form_builder.FormScreen.options
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The request form checks its answers before sending: a broken rule marks its field and sends nothing. */
@RunWith(RobolectricTestRunner::class)
class FormCheckTest {

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun brokenRulesMarkTheirFieldsUntilTheAnswersAreSent() {
        val screen = FormScreen.open(
            element(1, 1, "Nama", "minimumLength" to 3), element(2, 1, "Email", "subType" to 9),
            element(3, 6, "Jenis", options(3, "Toko", "Restoran")), element(4, 1, "Catatan", "presence" to 0))
        val form = screen.binding.layoutFormContainer
        fun type(id: Int, text: String) = form.findViewWithTag<EditText>(ViewTags.inputTag(id)).setText(text)
        // Errors sit on the labels, not the inputs, and element 4 is optional, so it is not read.
        fun errors() = (1..3).map { form.findViewWithTag<TextView>(ViewTags.labelTag(it)).error?.toString() }
        // The submit is the root view of the screen's third binding, and idling runs the check
        // that the click starts.
        fun send() = screen.getBinding3().root.performClick().also { idle() }
        val required = screen.getString(R.string.mandatory)

        send()
        assertEquals(listOf(required, required, required), errors())
        type(1, "Bu")
        type(2, "budi-at-example")
        send()
        // "Bu" has two characters against minimumLength 3, so the message carries the label and
        // the limit. The dropdown is still unset, so it keeps the mandatory error.
        assertEquals(listOf(screen.getString(R.string.must_contain_digit, "Nama", "3"), screen.getString(R.string.wrong_format_email), required), errors())
        assertTrue(FormScreen.server.tickets.isEmpty())

        type(1, "Budi")
        type(2, "budi@example.com")
        // Position 0 is the empty first row, so 2 picks the second option, whose id is 3 * 10 + 1
        // = 31; it is sent as "31;Restoran".
        form.findViewWithTag<Spinner>(ViewTags.inputTag(3)).setSelection(2, false)
        send()
        waitUntil("the ticket") { FormScreen.server.tickets.isNotEmpty() }
        // The optional element 4 is still sent, with an empty value.
        assertEquals(listOf(1 to "Budi", 2 to "budi@example.com", 3 to "31;Restoran", 4 to ""),
            FormScreen.server.tickets.single().answers.map { it["elementId"] to it["value"] })
    }
}
