/*
 * Opens the request form with one element of each type from 1 to 16. It checks that each is drawn
 * as its expected view: text fields, radio group, checkboxes, dropdown, GPS text, map fragment,
 * nested lists, area dropdown, photo label and attachment status. Views are found by their input
 * tag through at(), or by exact text through findViewWithText.
 */
package com.valdevel.form_builder

import android.text.method.DigitsKeyListener
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.form.widget.ViewTags
import com.valdevel.form_builder.FormScreen.element
import com.valdevel.form_builder.FormScreen.group
import com.valdevel.form_builder.FormScreen.options
import homeutils.HomeUtilsTestSupport
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A service's form from the server is drawn on the request form as one input per element type. */
@RunWith(RobolectricTestRunner::class)
class FormRenderTest {

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun eachElementTypeIsDrawnAsItsInput() {
        val screen = FormScreen.open(
            element(1, 1, "Nama"), element(2, 2, "Alamat"), element(3, 3, "Omzet", "subType" to 8), element(4, 4, "Pajak", options(4, "Ya", "Tidak")),
            element(5, 5, "Hari", options(5, "Senin", "Selasa")), element(6, 6, "Jenis", options(6, "Toko", "Restoran")),
            element(7, 7, "Tanggal"), element(8, 8, "Waktu"), element(9, 9, "GPS"), element(10, 10, "Peta"),
            element(11, 11, "Bagian", group(11, element(111, 1, "Isi"))), element(12, 12, "Lokasi", group(12, element(121, 6, "Provinsi"))),
            element(13, 13, "Pemilik", group(13, element(131, 1, "Nama pemilik"))), element(14, 14, "Gerai", group(14, element(141, 3, "Omzet"))),
            element(15, 15, "Foto", "subType" to 1, "defaultValue" to "https://media.example/foto.png"), element(16, 16, "KTP", "attachmentDomainDao" to linkedMapOf("attachmentId" to 5, "name" to "KTP")))
        val form = screen.binding.layoutFormContainer
        // Fails on the !! if no view carries the tag, and with a cast error if the view is of
        // another class.
        fun <T : android.view.View> at(id: Int, type: Class<T>) = type.cast(form.findViewWithTag(ViewTags.inputTag(id)))!!

        // text, multi-line, currency, date and date-time (the last two open a picker)
        assertEquals(listOf(16384, 147456, 16384, 16384), listOf(1, 2, 7, 8).map { at(it, EditText::class.java).inputType })
        assertTrue(at(3, EditText::class.java).keyListener is DigitsKeyListener)
        // Date and date-time fields are disabled, so they can't be typed into.
        assertEquals(listOf(false, false), listOf(7, 8).map { at(it, EditText::class.java).isEnabled })
        assertEquals(2, at(4, RadioGroup::class.java).childCount)
        // Element 5 sits at index 4. Its options get ids 50 and 51, so 51 is the second one.
        assertEquals("Selasa", form.findViewWithTag<CheckBox>(ViewTags.optionTag(screen.formBuilder.form.elements[4], 51)).text)
        val kind = at(6, Spinner::class.java)
        // The dropdown puts a "----" row before its two options.
        assertEquals(listOf("----", "Toko", "Restoran"), (0 until kind.adapter.count).map { kind.adapter.getItem(it).toString() })
        // the GPS value comes from the device, the map's point is picked on a map
        assertTrue(form.findViewWithText(screen.getString(R.string.location_data_is_empty)))
        // The map fragment is a child of the screen's fragment, tagged with the prefix and the
        // element id.
        assertTrue(screen.childFragmentManager.findFragmentByTag(ViewTags.MAP_FRAGMENT_PREFIX + 10) is CustomSupportMapFragment)
        // section, area, group and group list hold their own elements; a photo shows under its label
        listOf(11, 13, 14).forEach { at(it, RecyclerView::class.java) }
        // The area draws its nested dropdown 121 directly, with no list around it.
        at(121, Spinner::class.java)
        assertTrue(form.findViewWithText("Foto"))
        // An attachment not yet picked shows the attach text followed by the attachment's name.
        assertEquals(screen.getString(R.string.attach) + " KTP", form.findViewWithTag<TextView>(ViewTags.STATUS_TAG_PREFIX + 16).text.toString())
    }

    /**
     * Depth-first search that returns true once any TextView (EditText included) has exactly this
     * text. Views of other kinds never match.
     */
    private fun android.view.View.findViewWithText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).findViewWithText(text) }
        else -> false
    }
}
