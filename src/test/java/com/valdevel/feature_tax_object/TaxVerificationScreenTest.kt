/*
 * Exercises the object verification request screen through its route, with a shared helper that
 * picks files as the user does. openRequest starts the app in area 1 with a session and stored
 * user data. It then opens the screen with an object number, a name and the area, and waits for
 * its three document rows. The tests check that the two required rows block sending until they are
 * filled, and that the stub's refusal for an object another user already holds is shown without
 * storing files.
 */
package com.valdevel.feature_tax_object

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.databinding.FragmentVerificationDranoZoBinding
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints

/**
 * Picks a file for a document row as the user does: the row's button, the pick panel's file choice,
 * then the document picker's answer ([name] with [name] as its text).
 */
internal fun BaseAppActivity.pickDocument(rows: RecyclerView, row: Int, name: String) {
    // Granted before the row's button is pressed, so the pick runs with these permissions held.
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    // A fixed 1080 by 1920 measure and layout lets the RecyclerView bind its rows. Without a
    // layout pass, findViewHolderForAdapterPosition finds no holder and the !! throws.
    rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    rows.layout(0, 0, 1080, 1920)
    rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.btnAttachmentPick)!!.performClick()
    idle()
    binding.llPickMediaFile.performClick()
    // The picker intent the panel started; its result is fed back below through receiveResult, as
    // the system would return it.
    val picker = shadowOf(this).nextStartedActivityForResult
    val picked = Uri.parse("content://documents/$name")
    // Reading the picked uri then yields the file name's own bytes, so each picked file has
    // distinct, non-empty content.
    shadowOf(contentResolver).registerInputStream(picked, name.byteInputStream())
    shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
    idle()
}

/** The request to report for a tax object, opened by its deep link behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxVerificationScreenTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private val email = "wp@example.com"

    private fun openRequest(): Pair<VerificationDranoZoFragment, FragmentVerificationDranoZoBinding> {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(id = 1, kabupatenKotaId = 1, name = "Kota Satu"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        // Stored user data that the form shows: the full name and the noTelp profile value appear
        // in the name and phone fields.
        PreferenceStore.putString("USER_DATA", """{"fullName":"Wajib Pajak","email":"$email","profiles":[{"name":"noTelp","actualValue":"0812"}]}""")
        val screen = activity.open(R.string.feature_tax_services_tax_report_verification, "3201000000000001", "Rumah Makan Sederhana", 1)
            as VerificationDranoZoFragment
        val form = FragmentVerificationDranoZoBinding.bind(screen.requireView())
        // Three rows, of which only the first two are required. The missing-file error names two,
        // and the request goes through with row 2 left empty.
        waitUntil("the area's documents") { form.rvDocument.adapter!!.itemCount == 3 }
        return screen to form
    }

    /** The files picked through each required row's button and the document picker go to those rows. */
    private fun VerificationDranoZoFragment.pickRequiredFiles(form: FragmentVerificationDranoZoBinding) {
        for ((row, name) in listOf(0 to "ktp.jpg", 1 to "izin.pdf")) {
            (requireActivity() as BaseAppActivity).pickDocument(form.rvDocument, row, name)
        }
    }

    private fun VerificationDranoZoFragment.sheet() = (requireActivity() as BaseAppActivity).binding

    @Test
    fun theRequiredDocumentsAreAskedForThenUploadedWithTheRequest() {
        val (screen, form) = openRequest()
        assertEquals("Wajib Pajak", form.tvFullName.text.toString())
        assertEquals("0812", form.tvPhoneNumber.text.toString())
        assertEquals("3201000000000001", form.etNopd.text.toString())

        // The terms accepted but the required files missing: the field names them, nothing is sent.
        form.cbTermService.isChecked = true
        form.btnVerification.performClick()
        // Both required document names in one message, comma-separated, after the mandatory
        // prefix.
        assertEquals(screen.getString(R.string.mandatory) + " KTP pemilik, Surat izin usaha", form.tvDocument.error)
        val server = BackendServer.area(TaxEndpoints::class.java)
        // No access exists yet, so the click sent nothing.
        assertTrue(server.accesses.isEmpty())

        screen.pickRequiredFiles(form)
        form.btnVerification.performClick()
        // dataSent becomes true once the request and its files have gone through.
        waitUntil("the request and its files") { screen.dataSent }
        val access = server.accesses.single()
        assertEquals(email, access.email)
        assertEquals(setOf("KTP", "IZIN"), access.files.keys.toSet())
        assertEquals(screen.getString(R.string.data_send_success), screen.sheet().tvBottomSheetTitle.text.toString())
    }

    @Test
    fun anObjectManagedByAnotherUserIsRefusedWithTheServersMessage() {
        val (screen, form) = openRequest()
        val server = BackendServer.area(TaxEndpoints::class.java)
        // An access to the first object held by another email; the stub refuses a second user's
        // request for it.
        server.accesses += TaxEndpoints.Access(99, server.objects.first().id, "other@example.com")
        form.cbTermService.isChecked = true
        screen.pickRequiredFiles(form)
        form.btnVerification.performClick()
        waitUntil("the refusal") { screen.sheet().tvBottomSheetDetail.text.isNotEmpty() }
        assertEquals("Objek pajak sudah dikelola pengguna lain", screen.sheet().tvBottomSheetDetail.text.toString())
        // single() shows that no new access was added, and the other user's access received none
        // of the picked files.
        assertTrue(server.accesses.single().files.isEmpty())
        assertTrue(!screen.dataSent)
    }
}
