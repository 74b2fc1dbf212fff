/*
 * Opens the request form with an area element (type 12) whose group nests four dropdown levels, 41
 * to 44. It picks an option at each level and checks that the level below is filled from the
 * server with that choice's children. Local helpers find a level by its input tag, read its
 * options, and choose one and then wait for the level below.
 */
package com.valdevel.form_builder

import android.widget.Spinner
import app.form.widget.ViewTags
import com.valdevel.form_builder.FormScreen.element
import com.valdevel.form_builder.FormScreen.group
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The request form's area dropdowns load each level from the server, below the level chosen above it. */
@RunWith(RobolectricTestRunner::class)
class FormAreaOptionsTest {

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun eachLevelLoadsTheOptionsBelowTheChosenParent() {
        val screen = FormScreen.open(element(4, 12, "Lokasi", group(4,
            element(41, 6, "Provinsi"), element(42, 6, "Kabupaten / Kota"), element(43, 6, "Kecamatan"), element(44, 6, "Desa / Kelurahan"))))
        fun level(id: Int) = screen.requireView().findViewWithTag<Spinner>(ViewTags.inputTag(id))
        // Starts at 1 to skip the adapter's first row, so the option at spinner position p is
        // texts(id)[p - 1].
        fun texts(id: Int) = level(id).adapter.let { a -> (1 until a.count).map { a.getItem(it).toString() } }
        // count is the number of real options expected below, and the wait adds one for the first
        // row. So choose(41, 1, 42, 1) waits until level 42 holds two rows.
        fun choose(id: Int, position: Int, next: Int, count: Int = 2) {
            // The selection is set without animation and the looper is idled, so the selection
            // listener runs before the wait starts polling.
            level(id).setSelection(position, false)
            idle()
            waitUntil("the options below ${texts(id)[position - 1]}") { (level(next).adapter?.count ?: 0) == count + 1 }
        }
        // More than one row means at least one province has arrived after the first row.
        waitUntil("the provinces") { (level(41).adapter?.count ?: 0) > 1 }
        assertEquals(listOf("Kalimantan Barat", "Kalimantan Timur"), texts(41))
        // a province of one regency, then another province: the regencies follow each choice
        choose(41, 1, 42, 1)
        assertEquals(listOf("Kota Pontianak"), texts(42))
        choose(41, 2, 42)
        assertEquals(listOf("Kota Samarinda", "Kota Bontang"), texts(42))
        // The first regency, then the first district, must each bring two children before the
        // village level is checked.
        choose(42, 1, 43)
        choose(43, 1, 44)
        assertEquals(listOf("Air Hitam", "Air Putih"), texts(44))
    }
}
