package com.valdevel.form_builder

import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.form.widget.ViewTags
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.OptionDomainDao
import id.fendador.metro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A filled form is checked and collected; a broken rule fails the form and marks the field. */
@RunWith(RobolectricTestRunner::class)
class FormCheckTest {
    private val form = FormBuilderDomainDao().apply {
        formId = 7
        status = 1
        elements.add(field(1, 1, 0, "Nama", minimum = 3))
        elements.add(field(2, 1, 9, "Email"))
        elements.add(field(3, 6, 0, "Jenis").apply { options.add(OptionDomainDao(31, "31;Toko", "Toko", 0, 1)) ; options.add(OptionDomainDao(32, "32;Restoran", "Restoran", 0, 1)) })
        elements.add(field(4, 1, 0, "Catatan", mandatory = false))
    }
    private lateinit var container: LinearLayout

    private fun field(id: Int, type: Int, subType: Int, label: String, minimum: Int? = null, mandatory: Boolean = true) =
        ElementDomainDao().apply {
            elementId = id
            this.type = type
            this.subType = subType
            this.label = label
            status = 1
            presence = if (mandatory) 1 else 0
            minimumLength = minimum
        }

    private fun draw() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "form").commitNow()
        container = LinearLayout(activity)
        activity.setContentView(container)
        WidgetBuilder(activity, fragment, container, form, ViewTags.MODE_MEMBER, 0, false, true, null,
            { _, _ -> }, { _, _, _ -> }, { _, _ -> }, {}, {}, {}, {}, {}).loadForm()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(id: Int, text: String) = container.findViewWithTag<EditText>(ViewTags.inputTag(id)).setText(text)
    private fun error(id: Int) = container.findViewWithTag<TextView>(ViewTags.labelTag(id)).error?.toString()
    private fun check() = WidgetChecker(container.context, form, container, ViewTags.MODE_MEMBER, 0.0, 0.0, HashMap())
        .getFormBuilderResult(false, false)
    private fun text(id: Int, vararg args: Any) = container.context.getString(id, *args)

    @After
    fun stop() = stopKoin()

    @Test
    fun aFilledFormIsCollected() {
        draw()
        type(1, "Budi")
        type(2, "budi@example.com")
        container.findViewWithTag<Spinner>(ViewTags.inputTag(3)).setSelection(2)
        val result = check()
        assertNotNull(result)
        assertEquals(7, result!!.formId)
        val values = result.elementResults.associate { it.elementId to it.value }
        assertEquals("Budi", values[1])
        assertEquals("budi@example.com", values[2])
        assertEquals("32;Restoran", values[3])
        // An optional empty field is still reported, without a value.
        assertNull(values[4])
    }

    @Test
    fun brokenRulesFailTheFormAndMarkTheirFields() {
        draw()
        assertNull(check())
        assertEquals(text(R.string.mandatory), error(1))
        assertEquals(text(R.string.mandatory), error(3))

        type(1, "Bu")
        type(2, "budi-at-example")
        assertNull(check())
        assertEquals(text(R.string.must_contain_digit, "Nama", "3"), error(1))
        assertEquals(text(R.string.wrong_format_email), error(2))
    }
}
