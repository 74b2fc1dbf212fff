package com.valdevel.form_builder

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
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Repeatable groups (added, replaced, removed, totalled, browsed) and attachments (picked, failed, cancelled). */
@RunWith(RobolectricTestRunner::class)
class FormGroupsAttachmentsTest {

    private lateinit var container: LinearLayout
    private lateinit var builder: WidgetBuilder
    private val opened = ArrayList<Triple<Int, ElementDomainDao, FormBuilderDomainDao>>()
    private val picked = ArrayList<ElementDomainDao>()
    private val shown = ArrayList<FormBuilderDomainDao>()

    private fun element(id: Int, type: Int, label: String) = ElementDomainDao().apply {
        elementId = id
        this.type = type
        this.label = label
        status = 1
        presence = 1
    }

    private fun entry(amount: String) = FormBuilderDomainDao().apply {
        formId = 5
        status = 1
        elements.add(element(51, 3, "Omzet").apply { elementResult = ElementResultDomainDao(0, 51, "Omzet", amount, amount, 1, 3, false, null) })
    }

    private fun draw(vararg elements: ElementDomainDao): FormBuilderDomainDao {
        val form = FormBuilderDomainDao().apply { formId = 1; status = 1; elements.forEach { this.elements.add(it) } }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "form").commitNow()
        container = LinearLayout(activity)
        activity.setContentView(container)
        builder = WidgetBuilder(activity, fragment, container, form, ViewTags.MODE_RESPONDENT, 0, false, true, null,
            { _, _ -> }, { position, el, group -> opened.add(Triple(position, el, group)) }, { _, _ -> }, {}, { shown.add(it) }, {}, {},
            { picked.add(it) })
        builder.loadForm()
        shadowOf(Looper.getMainLooper()).idle()
        return form
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun groupEntriesAreAddedReplacedAndRemovedAndTotalled() {
        val outlets = element(5, 14, "Gerai").apply {
            description = "Total omzet:"
            groupBuilder = FormBuilderDomainDao().apply { formId = 5; status = 1; elements.add(element(51, 3, "Omzet")) }
            groupBuilderResult.add(entry("1500"))
        }
        draw(outlets)
        val summary = container.findViewWithTag<TextView>(ViewTags.inputTag(5) + ViewTags.SUMMARY_SUFFIX)
        fun total() = summary.text.toString().substringAfter("= ")
        assertEquals("1.500", total())

        // the add button asks the screen to open a blank entry, to be appended
        val row = container.findViewWithTag<View>(ViewTags.inputTag(5)).parent as LinearLayout
        ((row.getChildAt(0) as LinearLayout).getChildAt(1) as ImageView).performClick()
        val (position, element, blank) = opened.single()
        assertEquals(ViewTags.APPEND_INDEX, position)
        assertSame(outlets, element)
        assertNull(blank.elements.single().elementResult?.value)

        builder.refreshGroupAdapter(5, entry("250"), ViewTags.APPEND_INDEX)
        val rows = container.findViewWithTag<RecyclerView>(ViewTags.inputTag(5)).adapter!!
        assertEquals(2, rows.itemCount)
        assertEquals("1.750", total())
        builder.refreshGroupAdapter(5, entry("1000"), 0)
        assertEquals("1.250", total())
        builder.refreshGroupAdapter(5, null, 0)
        assertEquals(1, rows.itemCount)
        assertEquals("250", total())
    }

    @Test
    fun anAttachmentIsPickedShownAsFailedUntilSentAndCancelled() {
        val ktp = element(6, 16, "KTP").apply { attachmentDomainDao = AttachmentDomainDao().apply { templateFilePath = "https://files.example/ktp.pdf" } }
        val form = draw(ktp)
        val status = container.findViewWithTag<TextView>(ViewTags.STATUS_TAG_PREFIX + 6)
        val cancel = container.findViewWithTag<TextView>(ViewTags.CANCEL_TAG_PREFIX + 6)
        fun colour() = status.currentTextColor
        fun colourOf(res: Int) = ContextCompat.getColor(container.context, res)
        assertEquals(View.VISIBLE, container.findViewWithTag<View>(ViewTags.DOWNLOAD_TAG_PREFIX + 6).visibility)
        assertEquals(colourOf(ColorRes.grey_2), colour())
        // nothing attached: the mandatory attachment fails the form
        assertNull(WidgetChecker(container.context, form, container, ViewTags.MODE_RESPONDENT, 0.0, 0.0, HashMap()).getFormBuilderResult(false, false))

        // a tap on the card asks the screen for a file; the screen stores the picked file (unsent)
        (status.parent as View).performClick()
        assertSame(ktp, picked.single())
        ktp.attachmentDomainDao!!.filePath = "/data/files/ktp.jpg"
        builder.updateStatusViews(ktp)
        assertEquals(colourOf(ColorRes.red_1), colour())
        assertEquals(View.VISIBLE, cancel.visibility)

        ktp.attachmentDomainDao!!.sendStatus = 1
        builder.updateStatusViews(ktp)
        assertEquals(colourOf(ColorRes.green_1), colour())
        assertEquals(View.GONE, cancel.visibility)

        ktp.attachmentDomainDao!!.sendStatus = 0
        builder.updateStatusViews(ktp)
        cancel.performClick()
        assertNull(ktp.attachmentDomainDao!!.filePath)
        assertEquals(colourOf(ColorRes.grey_2), colour())
        assertEquals(View.VISIBLE, container.findViewWithTag<View>(ViewTags.UPLOAD_TAG_PREFIX + 6).visibility)
    }

    @Test
    fun groupResultsAreBrowsedAsASearchableList() {
        fun place(id: Int, title: String, description: String) =
            FormBuilderDomainDao().apply { formId = id; status = 1; this.title = title; this.description = description }
        draw(element(5, 14, "Gerai").apply {
            groupBuilder = FormBuilderDomainDao().apply { formId = 5; status = 1; elements.add(element(51, 3, "Omzet")) }
            groupBuilderResult.addAll(listOf(place(3, "Toko Kue", "Pasar Pagi"), place(1, "Warung Soto", "Jl. Mawar"), place(2, "Kios Buah", "Pasar Baru")))
        })
        builder.addGroupRow(99, 7)
        val list = container.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 99)
        fun titles() = (0 until list.adapter!!.itemCount).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.lines()[0] }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(listOf("Warung Soto", "Kios Buah", "Toko Kue"), titles())

        val search = (0 until (list.parent as LinearLayout).childCount).map { (list.parent as LinearLayout).getChildAt(it) }.filterIsInstance<android.widget.EditText>().single()
        search.setText("pasar")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(listOf("Kios Buah", "Toko Kue"), titles())

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Toko Kue", shown.single().title)
    }
}
