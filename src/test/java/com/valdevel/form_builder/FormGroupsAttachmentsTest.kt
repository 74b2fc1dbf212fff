/*
 * Covers repeatable groups and the request form's attachments. The first test builds a group list
 * (type 14) straight through WidgetBuilder on a bare activity. draw sets up the activity, a
 * headless fragment and the container, loads the form, and records every request to open a group
 * entry in opened. refreshGroupAdapter then stands in for the entry screen's reply, and the total
 * is read after each add, replace and remove. The other two tests run on the real request form
 * through FormScreen: one saves an entry from the group form back into its list, the other takes
 * an attachment from template download through pick, cancel and send.
 */
package com.valdevel.form_builder

import android.app.DownloadManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.form.widget.ViewTags
import android.widget.EditText
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.feature_garrodor.ui.group.GroupFormFragment
import java.io.File
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.form_builder.FormScreen.activity
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Repeatable groups (added, replaced, removed, totalled) and the request form's attachments (template, pick, cancel, sent). */
@RunWith(RobolectricTestRunner::class)
class FormGroupsAttachmentsTest {

    // A group list's rows and total are built here on a bare activity; the request form's entries go through the group form.
    private lateinit var container: LinearLayout
    /**
     * Reassigned by each draw call, so a test reads the latest build.
     */
    private lateinit var builder: WidgetBuilder
    /**
     * Filled by the group-open callback with the row position, the list's element and the entry
     * form handed to it.
     */
    private val opened = ArrayList<Triple<Int, ElementDomainDao, FormBuilderDomainDao>>()

    /**
     * A required (presence 1), active element with no answer.
     */
    private fun element(id: Int, type: Int, label: String) = ElementDomainDao().apply {
        elementId = id
        this.type = type
        this.label = label
        status = 1
        presence = 1
    }

    /**
     * One saved entry of group form 5. Its single currency element 51 carries amount as both the
     * value and the raw value.
     */
    private fun entry(amount: String) = FormBuilderDomainDao().apply {
        formId = 5
        status = 1
        elements.add(element(51, 3, "Omzet").apply { elementResult = ElementResultDomainDao(0, 51, "Omzet", amount, amount, 1, 3, false, null) })
    }

    /**
     * Puts the given elements into a new form 1 and draws it. The fragment is committed first, so
     * the builder gets one that is already added to the activity's fragment manager.
     */
    private fun draw(vararg elements: ElementDomainDao): FormBuilderDomainDao {
        val form = FormBuilderDomainDao().apply { formId = 1; status = 1; elements.forEach { this.elements.add(it) } }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "form").commitNow()
        container = LinearLayout(activity)
        activity.setContentView(container)
        // The second callback fires when a group row or the add button asks to open an entry.
        // Every other callback does nothing.
        builder = WidgetBuilder(activity, fragment, container, form, ViewTags.MODE_RESPONDENT, 0, false, true, null,
            { _, _ -> }, { position, el, group -> opened.add(Triple(position, el, group)) }, { _, _ -> }, {}, {}, {}, {}, {})
        builder.loadForm()
        // Runs the work posted to the main thread during loadForm, so the rows and the summary
        // exist before the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return form
    }

    @After
    fun stop() = HomeUtilsTestSupport.stop()

    @Test
    fun groupEntriesAreAddedReplacedAndRemovedAndTotalled() {
        // The description becomes the summary's prefix. groupBuilder is the blank template for new
        // entries, and groupBuilderResult holds the one entry saved so far.
        val outlets = element(5, 14, "Gerai").apply {
            description = "Total omzet:"
            groupBuilder = FormBuilderDomainDao().apply { formId = 5; status = 1; elements.add(element(51, 3, "Omzet")) }
            groupBuilderResult.add(entry("1500"))
        }
        draw(outlets)
        val summary = container.findViewWithTag<TextView>(ViewTags.inputTag(5) + ViewTags.SUMMARY_SUFFIX)
        // The summary reads as the description, an equals sign and the sum. The sum groups
        // thousands with a dot, so 1500 shows as "1.500".
        fun total() = summary.text.toString().substringAfter("= ")
        assertEquals("1.500", total())

        // the add button asks the screen to open a blank entry, to be appended
        val row = container.findViewWithTag<View>(ViewTags.inputTag(5)).parent as LinearLayout
        ((row.getChildAt(0) as LinearLayout).getChildAt(1) as ImageView).performClick()
        // Exactly one open request must have been recorded.
        val (position, element, blank) = opened.single()
        assertEquals(ViewTags.APPEND_INDEX, position)
        assertSame(outlets, element)
        // The entry handed over has no answer yet on its element.
        assertNull(blank.elements.single().elementResult?.value)

        // APPEND_INDEX adds a row, so 1500 + 250 = 1750.
        builder.refreshGroupAdapter(5, entry("250"), ViewTags.APPEND_INDEX)
        val rows = container.findViewWithTag<RecyclerView>(ViewTags.inputTag(5)).adapter!!
        assertEquals(2, rows.itemCount)
        assertEquals("1.750", total())
        // Index 0 replaces the first entry, so 1000 + 250 = 1250.
        builder.refreshGroupAdapter(5, entry("1000"), 0)
        assertEquals("1.250", total())
        // A null entry at index 0 removes that row, leaving only 250.
        builder.refreshGroupAdapter(5, null, 0)
        assertEquals(1, rows.itemCount)
        assertEquals("250", total())
    }

    @Test
    fun aGroupEntryOpensTheGroupFormIsFilledAndComesBackIntoItsList() {
        // Izin Usaha's form: its employees (Karyawan), a group other than the outlet's POS accounts
        val screen = FormScreen.open(service = 2)
        val form = screen.binding.layoutFormContainer
        // Element 2 is the list. Its header is the first child of the list's parent, and that
        // header's second child is the add button.
        val rows = form.findViewWithTag<RecyclerView>(ViewTags.inputTag(2))
        ((rows.parent as LinearLayout).getChildAt(0) as LinearLayout).getChildAt(1).performClick()
        idle()
        // screen() returns the fragment now shown; the next line checks that its class is exactly
        // the group form.
        val entry = activity.screen() as GroupFormFragment
        assertEquals(GroupFormFragment::class.java, entry.javaClass)
        entry.binding.llGroupForm.findViewWithTag<EditText>(ViewTags.inputTag(21)).setText("Budi Santoso")
        entry.binding.btnGroupSave.performClick()
        idle()
        // Saving returns to the same request form instance, and the entry lands in its list.
        assertSame(screen, activity.screen())
        assertEquals(1, rows.adapter!!.itemCount)

        form.findViewWithTag<EditText>(ViewTags.inputTag(1)).setText("Toko kelontong")
        // Element 1 is filled so the rest of the form passes its check. The wait ends when the
        // screen flags its ticket as created.
        screen.getBinding3().root.performClick()
        waitUntil("the ticket") { screen.ticketCreated }
        // The group entry's answers travel with the ticket and are found here by the nested
        // element's id, 21.
        assertEquals("Budi Santoso", FormScreen.server.tickets.single().answers.first { it["elementId"] == 21 }["value"])
    }

    @Test
    fun anAttachmentDownloadsItsTemplateIsPickedAndCancelledAndASentOneShowsSo() {
        val template = "https://files.example/ktp.pdf"
        // An already sent file; the green status colour below goes with it.
        val sent = "{\"filePath\":\"https://files.example/kk.pdf\",\"sendStatus\":1}"
        val screen = FormScreen.open(
            FormScreen.element(6, 16, "KTP", "attachmentDomainDao" to linkedMapOf("attachmentId" to 5, "nameJenisLampiran" to "KTP", "templateFilePath" to template)),
            FormScreen.element(7, 16, "KK", "attachmentDomainDao" to linkedMapOf("attachmentId" to 6), "elementResult" to linkedMapOf("elementId" to 7, "rawValue" to sent)))
        val form = screen.binding.layoutFormContainer
        // Status labels and the cancel, download and upload views are tagged by a prefix plus the
        // element id, not by the input tag.
        fun status(id: Int) = form.findViewWithTag<TextView>(ViewTags.STATUS_TAG_PREFIX + id)
        fun colour(res: Int) = ContextCompat.getColor(activity, res)
        val cancel = form.findViewWithTag<TextView>(ViewTags.CANCEL_TAG_PREFIX + 6)
        // The unattached file shows grey and the sent one shows green.
        assertEquals(listOf(colour(ColorRes.grey_2), colour(ColorRes.green_1)), listOf(status(6).currentTextColor, status(7).currentTextColor))

        form.findViewWithTag<View>(ViewTags.DOWNLOAD_TAG_PREFIX + 6).performClick()
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // The newest download request, at index count - 1, must point at the template's address.
        assertEquals(template, shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString())

        // nothing attached: the required attachment stops the sending
        screen.getBinding3().root.performClick()
        idle()
        assertEquals(activity.getString(R.string.mandatory_field_must_be_filled), activity.requireViewById<TextView>(R.id.tv_bottom_sheet_detail).text.toString())
        assertTrue(FormScreen.server.tickets.isEmpty())

        // a tap on the card opens the picker; the picked file is kept, unsent, until cancelled
        (status(6).parent as View).performClick()
        // Stands in for the picker's answer by passing a path; no file is created at that path.
        screen.onFileValidated(activity.cacheDir.path + "/ktp.jpg")
        // A picked but unsent file shows red, and the cancel link appears.
        assertEquals(colour(ColorRes.red_1), status(6).currentTextColor)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        // Cancelling clears the path on the form's model, not only on the view. It also restores
        // the grey colour and the upload icon.
        assertNull(screen.formBuilder.form.elements[0].attachmentDomainDao!!.filePath)
        assertEquals(colour(ColorRes.grey_2), status(6).currentTextColor)
        assertEquals(View.VISIBLE, form.findViewWithTag<ImageView>(ViewTags.UPLOAD_TAG_PREFIX + 6).visibility)

        // picked again and sent: the file's answer goes as its attachment's JSON
        (status(6).parent as View).performClick()
        // This time the file exists on disk, with some content, before it is handed over.
        val ktp = File(activity.cacheDir, "ktp.pdf").apply { writeText("%PDF-1.4") }
        screen.onFileValidated(ktp.path)
        screen.getBinding3().root.performClick()
        waitUntil("the ticket") { FormScreen.server.tickets.isNotEmpty() }
        // The string template turns whatever value is stored into text before it is parsed.
        val answer = "${FormScreen.server.tickets.single().answers.first { it["elementId"] == 6 }["value"]}"
        // The answer parses back into an attachment whose path is the picked file.
        assertEquals(ktp.path, ValdevelApp.json.fromJson(AttachmentDomainDao::class.java, answer)!!.filePath)
    }
}
