package com.valdevel.form_builder

import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.form.widget.ViewTags
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.OptionDomainDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A form from the server is drawn as inputs, and its area dropdowns cascade. */
@RunWith(RobolectricTestRunner::class)
class FormRenderTest {

    private fun element(id: Int, type: Int, label: String, vararg options: String) = ElementDomainDao().apply {
        elementId = id
        this.type = type
        this.label = label
        status = 1
        presence = 1
        options.forEachIndexed { i, text -> this.options.add(OptionDomainDao(id * 10 + i, "${id * 10 + i};$text", text, 0, 1)) }
    }

    private val cascades = ArrayList<Pair<String?, String?>>()

    private fun draw(form: FormBuilderDomainDao): LinearLayout {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "form").commitNow()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        val builder = WidgetBuilder(activity, fragment, container, form, ViewTags.MODE_RESPONDENT, 0, false, true, null,
            { _, _ -> }, { _, _, _ -> }, { parent, next -> cascades.add(parent?.label to next.label) },
            {}, {}, {}, {}, {})
        builder.loadForm()
        shadowOf(Looper.getMainLooper()).idle()
        return container
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun inputsAreDrawnPerTypeAndTheAreaCascadeStartsAtTheProvince() {
        val area = element(4, 12, "Lokasi").apply {
            groupBuilder = FormBuilderDomainDao().apply {
                formId = 4
                status = 1
                elements.add(element(41, 6, "Provinsi"))
                elements.add(element(42, 6, "Kabupaten / Kota"))
            }
        }
        val form = FormBuilderDomainDao().apply {
            formId = 1
            status = 1
            elements.add(element(1, 1, "Nama"))
            elements.add(element(2, 6, "Jenis", "Toko", "Restoran"))
            elements.add(element(3, 4, "Pajak", "Ya", "Tidak"))
            elements.add(area)
        }
        val container = draw(form)

        assertNotNull(container.findViewWithTag<EditText>(ViewTags.inputTag(1)))
        val kind = container.findViewWithTag<Spinner>(ViewTags.inputTag(2))
        assertEquals(listOf("----", "Toko", "Restoran"), (0 until kind.adapter.count).map { kind.adapter.getItem(it).toString() })
        assertEquals(2, container.findViewWithTag<RadioGroup>(ViewTags.inputTag(3)).childCount)
        // The province has no options yet: drawing the area asks the caller for them, with no parent.
        assertEquals(listOf<Pair<String?, String?>>(null to "Provinsi"), cascades)
    }
}
