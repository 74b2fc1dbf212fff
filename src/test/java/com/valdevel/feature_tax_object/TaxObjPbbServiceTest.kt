/*
 * Tests the PBB service request form (WelneVanFragment) against the stub backend. startSignedIn
 * registers a user with a raw HTTP POST to the stub server and then stores that user's session, so
 * the form can fill in the applicant's email and phone from the profile. Each test opens the
 * screen with the arguments 10 and false, and fills spinners through pick, which waits for the
 * asynchronously loaded adapter before it selects. The three tests cover validation and the fields
 * sent for a new object, the document upload filed under the request's id, and the save-as-draft
 * dialog that first validates and then stores the form in shared preferences.
 */
package com.valdevel.feature_tax_object

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.Spinner
import app.dispatch.PreferenceStore
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.databinding.FragmentPbbServicesBinding
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxPbbEndpoints
import java.net.HttpURLConnection
import java.net.URL

/** The PBB service request (WelneVanFragment), opened by its deep link behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxObjPbbServiceTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Waits until the adapter has more rows than the position (pick(1) needs at least 2 rows). It
     * then selects without animation, idles the looper so the selection listeners run, and waits
     * until the spinner reports the position as selected.
     */
    private fun Spinner.pick(position: Int, what: String) {
        waitUntil(what) { adapter != null && adapter.count > position }
        setSelection(position, false)
        idle()
        waitUntil("$what picked") { selectedItemPosition == position }
    }

    /** The app in area 1 with a registered user signed in: the form takes the applicant's email and phone from the profile. */
    private fun startSignedIn(): AppActivity {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(id = 1, kabupatenKotaId = 1, name = "Kota_Satu"))
        // This goes straight to the stub server over HttpURLConnection rather than through app
        // code, so the user exists on the server before the form asks for the profile.
        val register = URL(BackendServer.url + "membership/register-otp").openConnection() as HttpURLConnection
        register.requestMethod = "POST"
        register.doOutput = true
        register.setRequestProperty("Content-Type", "application/json")
        // The phone here is "081234567", but the form later shows "81234567" without the leading
        // zero.
        register.outputStream.write("""{"email":"wp@example.com","fullName":"Wajib Pajak","phone":"081234567"}""".toByteArray())
        // Reading responseCode sends the request, and asserting 200 stops the test here if
        // registration failed.
        assertEquals(200, register.responseCode)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        return activity
    }

    @Test
    fun aNewObjectIsRegisteredWithTheNopBuiltFromItsAreaAndBlock() {
        val activity = startSignedIn()
        // The 10 passed here comes back in the sent request as tiketKategoriId.
        val screen = activity.open(R.string.feature_tax_services_pbb_service, 10, false) as WelneVanFragment
        val form = FragmentPbbServicesBinding.bind(screen.requireView())
        val sheet = (activity as BaseAppActivity).binding

        // Nothing filled: the fields say what they need and nothing is sent.
        waitUntil("the service types") { form.spServiceType.adapter?.count == 4 }
        waitUntil("the profile") { form.tvEmail.text.toString() == "wp@example.com" }
        assertEquals("81234567", form.tvPhoneNumber.text.toString())
        // Send is tapped with nothing filled in. The field errors and the server's still-empty
        // request list show that validation stopped the request.
        form.btnSend.performClick()
        assertEquals(screen.getString(R.string.mandatory), form.tvServiceType.error)
        assertEquals(screen.getString(R.string.mandatory), form.etApplicantName.error)
        // Looked up after the click so the same handle is used for the request checks further on.
        val server = BackendServer.area(TaxPbbEndpoints::class.java)
        assertTrue(server.requests.isEmpty())

        // The new-object registration: the NOP field gives way to the area pickers and the block.
        form.spServiceType.pick(1, "new object registration")
        assertEquals(View.GONE, form.llTaxNumber.visibility)
        // pick(1) on each area spinner and the block "004" become the NOP parts checked in the
        // request.
        form.spKecamatan.pick(1, "the kecamatan")
        form.spKelurahan.pick(1, "the kelurahan")
        form.spDecisionType.pick(1, "the decision types")
        form.etNewOpBlock.setText("004")
        form.fillApplicant("Tanah baru")
        form.btnSend.performClick()

        // The success title shows the request went through; single() below also fails unless
        // exactly one request was recorded.
        waitUntil("the request sent") { sheet.tvBottomSheetTitle.text.toString() == screen.getString(R.string.pbb_service_success) }
        val request = server.requests.single()
        val detail = request["detail"].asJsonObject
        // Picking position 1 in the service-type spinner is sent as "01".
        assertEquals("01", detail["kodeJenisPelayanan"].asString)
        // The area parts come from the picked kecamatan and kelurahan, while "004" is the block
        // typed above.
        assertEquals(listOf("32", "01", "010", "001", "004"),
            listOf("kodeProvinsi", "kodeKabupatenKota", "kodeKecamatan", "kodeKelurahan", "kodeBlok").map { detail[it].asString })
        // The decision-type picked at position 1 is sent as "01" at the top level of the request,
        // not inside detail.
        assertEquals("01", request["kodeJenisKeputusan"].asString)
        assertEquals("Wajib Pajak", request["namaPemohon"].asString)
        assertEquals(10, request["tiketKategoriId"].asInt)
    }

    @Test
    fun aMutationGoesWithItsPickedDocumentUnderTheRequestsId() {
        val activity = startSignedIn()
        val screen = activity.open(R.string.feature_tax_services_pbb_service, 10, false) as WelneVanFragment
        val form = FragmentPbbServicesBinding.bind(screen.requireView())
        val sheet = (activity as BaseAppActivity).binding
        waitUntil("the profile") { form.tvEmail.text.toString() == "wp@example.com" }

        // Position 2 is the mutation, which takes a typed NOP instead of the area pickers.
        form.spServiceType.pick(2, "the mutation")
        form.etTaxNumberServicePbb.setText("320100000000000001")
        form.spDecisionType.pick(1, "the decision types")
        // The document list is filled only after the decision type is picked, and this mutation
        // needs one document.
        waitUntil("the mutation's document") { form.rvDocument.adapter?.itemCount == 1 }
        activity.pickDocument(form.rvDocument, 0, "akta.pdf")
        form.fillApplicant("Balik nama")
        form.btnSend.performClick()

        waitUntil("the request and its file sent") { sheet.tvBottomSheetTitle.text.toString() == screen.getString(R.string.pbb_service_success) }
        val server = BackendServer.area(TaxPbbEndpoints::class.java)
        // The server files uploaded documents by the id of the request they belong to, so the id
        // is read from the recorded request first.
        val id = server.requests.single()["id"].asInt
        // The one picked row is filed under the key "AKTA".
        assertEquals(listOf("AKTA"), server.files[id]!!.keys.toList())
    }

    @Test
    fun leavingWithSaveAsADraftChecksTheFormThenKeepsItAndLeaves() {
        val activity = startSignedIn()
        val screen = activity.open(R.string.feature_tax_services_pbb_service, 10, false) as WelneVanFragment
        val form = FragmentPbbServicesBinding.bind(screen.requireView())
        waitUntil("the service types") { form.spServiceType.adapter?.count == 4 }
        // Navigating up opens a dialog, and its positive button is the save-as-draft choice. Each
        // step is followed by an idle so the dialog and its result are handled before the next
        // check.
        fun saveAsDraft() {
            screen.navigateUp()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }

        // With an empty form the save is refused: the service-type error is set and the same
        // fragment instance stays on screen, which the identity check confirms.
        saveAsDraft()
        assertEquals(screen.getString(R.string.mandatory), form.tvServiceType.error)
        assertTrue(HomeUtilsTestSupport.run { activity.screen() } === screen)

        form.spServiceType.pick(1, "new object registration")
        form.spKecamatan.pick(1, "the kecamatan")
        form.spKelurahan.pick(1, "the kelurahan")
        form.etNewOpBlock.setText("004")
        form.etApplicantName.setText("Wajib Pajak")
        // The second save, with the required fields filled, stores the draft and leaves the
        // screen.
        saveAsDraft()
        waitUntil("the screen left") { HomeUtilsTestSupport.run { activity.screen() } !== screen }
        // Reads the preference file used by PreferenceStore. single() fails if there are no
        // PBB_DRAFT_ keys or more than one.
        val stored = activity.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE).all
        // Concatenating with "" turns the stored value, of whatever type, into a string for the
        // contains checks.
        val draft = "" + stored.entries.single { it.key.startsWith("PBB_DRAFT_") }.value
        assertTrue(draft.contains("Wajib Pajak") && draft.contains("004"))
    }

    /** The applicant's part of the form, with the terms accepted. */
    private fun FragmentPbbServicesBinding.fillApplicant(note: String) {
        etApplicantName.setText("Wajib Pajak")
        etAddress.setText("Jl. Merdeka 1")
        etCity.setText("Kota Satu")
        etKecamatan.setText("Cibinong")
        etKelurahan.setText("Pakansari")
        etNote.setText(note)
        cbTermServicePbb.isChecked = true
    }
}
