/*
 * Opens the group form for an outlet's POS account directly. openPosForm stores a group form 338
 * (a POS type dropdown plus account, password and other-type fields) as JSON under the group
 * form's viewer key, then opens the fragment to append an entry. Choosing the type changes which
 * fields show and how the account is labelled. Saving checks the account and returns the entry as
 * JSON under RESULT_KEY in the previous back stack entry's saved state.
 */
package efd

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.GroupResultDomainDao
import com.valdevel.domain_form_builder.data.OptionDomainDao
import com.valdevel.feature_efd.R
import com.valdevel.feature_garrodor.ui.group.GroupFormFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The outlet's POS account (a group entry of the outlet registration form). */
@RunWith(RobolectricTestRunner::class)
class EfdOutletPosTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Option ids follow id * 10 + index, with values "id;text", matching the served form's
     * options.
     */
    private fun field(id: Int, type: Int, label: String, vararg options: String) = ElementDomainDao().apply {
        elementId = id
        this.type = type
        this.label = label
        status = 1
        presence = 1
        options.forEachIndexed { i, text -> this.options.add(OptionDomainDao(id * 10 + i, "${id * 10 + i};$text", text, 0, 1)) }
    }

    private fun openPosForm(): View {
        val group = FormBuilderDomainDao().apply {
            formId = 338
            status = 1
            elements.add(field(3386, 6, "Jenis POS", "Email", "Kasir Pintar", "Lainnya"))
            elements.add(field(3387, 1, "Akun"))
            elements.add(field(3388, 1, "Kata sandi"))
            elements.add(field(3389, 1, "Jenis lain"))
        }
        // Stored before the open call, which is where the fragment reads its form.
        PreferenceStore.putString(GroupFormFragment.VIEWER_KEY, ValdevelApp.json.toJson(group))
        // APPEND_INDEX opens a new entry, not a replacement for an existing row.
        return activity.open(R.string.feature_outlet_group_form, ViewTags.APPEND_INDEX).requireView()
    }

    /**
     * Lazy, so the app starts when a test first touches activity. The first test reads the back
     * stack before opening the form.
     */
    private val activity by lazy { HomeUtilsTestSupport.start() }
    private fun View.input(id: Int) = findViewWithTag<EditText>(ViewTags.inputTag(id))
    private fun View.label(id: Int) = findViewWithTag<TextView>(ViewTags.labelTag(id))
    private fun View.choose(type: Int) {
        // Position 0 of the dropdown is the empty row, so 1 is Email, 2 the second type and 3
        // Lainnya.
        findViewWithTag<Spinner>(ViewTags.inputTag(3386)).setSelection(type)
        idle()
    }

    @Test
    fun anEmailAccountMustBeAnEmailAndTheEntryGoesBackToTheForm() {
        val asking = activity.nav().currentBackStackEntry!!
        val view = openPosForm()
        view.choose(1)
        // An email account needs no password field, and its label becomes the email text.
        assertEquals(View.GONE, view.input(3388).visibility)
        assertEquals(activity.getString(R.string.email), view.label(3387).text.toString())

        view.input(3387).setText("kasir")
        view.requireViewById<View>(R.id.btn_group_save).performClick()
        idle()
        // The error goes on the account input, and the form stays open.
        assertEquals(activity.getString(R.string.wrong_format_email), view.input(3387).error.toString())
        assertNotSame(asking, activity.nav().currentBackStackEntry)

        view.input(3387).setText("kasir@toko.example")
        view.requireViewById<View>(R.id.btn_group_save).performClick()
        idle()
        // A valid email saves the entry and pops back to the entry that asked for it.
        assertSame(asking, activity.nav().currentBackStackEntry)
        val result = ValdevelApp.json.fromJson(GroupResultDomainDao::class.java, asking.savedStateHandle.get<String>(GroupFormFragment.RESULT_KEY))
        // The result names the row to fill, here the append index, and carries the filled group
        // form.
        assertEquals(ViewTags.APPEND_INDEX, result.selectedPosition)
        assertEquals("kasir@toko.example", result.formBuilderDomainDao.elements.first { it.elementId == 3387 }.elementResult!!.value)
    }

    @Test
    fun otherTypesTakeAUserAndPasswordAndLainnyaNamesItsType() {
        val view = openPosForm()
        view.choose(3)
        // Lainnya shows both the password field and the field that names the other type, and
        // labels the account as a user name.
        assertEquals(View.VISIBLE, view.input(3388).visibility)
        assertEquals(View.VISIBLE, view.input(3389).visibility)
        assertEquals(activity.getString(R.string.username), view.label(3387).text.toString())
        // Switching back to the second type hides the other-type field again.
        view.choose(2)
        assertEquals(View.GONE, view.input(3389).visibility)
    }
}
