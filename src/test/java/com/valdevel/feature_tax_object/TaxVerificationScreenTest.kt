package com.valdevel.feature_tax_object

import app.dispatch.PreferenceStore
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.databinding.FragmentVerificationDranoZoBinding
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import java.io.File

/** The request to report for a tax object, opened by its deep link behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxVerificationScreenTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private val email = "wp@example.com"

    private fun openRequest(): Pair<VerificationDranoZoFragment, FragmentVerificationDranoZoBinding> {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(id = 1, kabupatenKotaId = 1, name = "Kota Satu"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        PreferenceStore.putString("USER_DATA", """{"fullName":"Wajib Pajak","email":"$email","profiles":[{"name":"noTelp","actualValue":"0812"}]}""")
        val screen = activity.open(R.string.feature_tax_services_tax_report_verification, "3201000000000001", "Rumah Makan Sederhana", 1)
            as VerificationDranoZoFragment
        val form = FragmentVerificationDranoZoBinding.bind(screen.requireView())
        waitUntil("the area's documents") { form.rvDocument.adapter!!.itemCount == 3 }
        return screen to form
    }

    /** The picked files (the camera or file picker hands back their paths) go to the required rows. */
    private fun VerificationDranoZoFragment.pickRequiredFiles() {
        for ((row, name) in listOf(0 to "ktp.jpg", 1 to "izin.pdf")) {
            viewModel.selectedFilePositionLiveData.value = row
            onFilePicked(File.createTempFile("doc", name).apply { writeText(name) }.path)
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
        assertEquals(screen.getString(R.string.mandatory) + " KTP pemilik, Surat izin usaha", form.tvDocument.error)
        val server = BackendServer.area(TaxEndpoints::class.java)
        assertTrue(server.accesses.isEmpty())

        screen.pickRequiredFiles()
        form.btnVerification.performClick()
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
        server.accesses += TaxEndpoints.Access(99, server.objects.first().id, "other@example.com")
        form.cbTermService.isChecked = true
        screen.pickRequiredFiles()
        form.btnVerification.performClick()
        waitUntil("the refusal") { screen.sheet().tvBottomSheetDetail.text.isNotEmpty() }
        assertEquals("Objek pajak sudah dikelola pengguna lain", screen.sheet().tvBottomSheetDetail.text.toString())
        assertTrue(server.accesses.single().files.isEmpty())
        assertTrue(!screen.dataSent)
    }
}
