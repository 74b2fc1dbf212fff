/*
 * Tests bank BJB's payment screens: QRIS, virtual account, manual invoice, and the refusal and
 * bad-bill paths. start() writes the handed bill under BJB's inquiry key when one is given, and
 * decode turns the QR image into text with ZXing. The QRIS test checks the payload's trailing
 * checksum against the server's crc16, then settles the bill and advances the main looper past a
 * minute. The remaining tests check the VA number and totals and the invoice recorded on the
 * server. They also check that an unknown bill, or one that does not parse, makes the screen
 * leave.
 */
package taxpay

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import app.dispatch.PreferenceStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.payment.qris.bjb.BankBJBInvoiceFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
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
import stubs.server.TaxPaymentEndpoints
import java.time.Duration

/** A taxpayer pays a bill by QRIS: the bank screen shows the bill's QR code, then its settlement. */
@RunWith(RobolectricTestRunner::class)
class TaxPayQrisTest {
    /**
     * Bill number shared by the tests that hand a known bill.
     */
    private val bill = "3201000000000000012025"

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun start(inquiry: String?) = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu")).also {
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        // With null the BJB key is left unset; every test here passes a value.
        if (inquiry != null) PreferenceStore.putString(it.getString(R.string.bankbjb_inquiry), inquiry)
    }

    /**
     * Unlike the decode in TaxPayBanksTest, this throws when the image is not a bitmap or holds no
     * QR code, failing the test at once.
     */
    private fun decode(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun theBillsQrCodeShowsAndItsSettlementShowsAtTheNextRefresh() {
        val handed = InquiryDomainDao().apply { nomorTagihan = bill }
        val activity = start(ValdevelApp.json.toJson(handed))
        val view = activity.open(R.string.feature_tax_payment_qris_bjb, 1).requireView()
        val status = view.requireViewById<TextView>(R.id.statusText)
        waitUntil("the QR code") { status.text == activity.getString(R.string.scan_qris_for_pay) }
        // The amounts come from the inquiry again; the QR holds the server's payload for the bill's total.
        assertEquals("Rp  150.000", view.requireViewById<TextView>(R.id.pokokText).text.toString())
        val qr = view.requireViewById<ImageView>(R.id.qrImage)
        val payload = decode(qr)
        assertTrue(payload, payload.contains("5406158500") && payload.contains(bill))
        // The last four characters are a checksum: %04X writes crc16 of all the other characters
        // as four upper-case hex digits, for example 0x0A3F as "0A3F".
        assertEquals(String.format("%04X", TaxPaymentEndpoints.crc16(payload.dropLast(4))), payload.takeLast(4))

        // The bank settles the bill; the minute's refresh shows it paid off.
        BackendServer.area(TaxPaymentEndpoints::class.java).pay(bill)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil("paid off") { status.text == activity.getString(R.string.paid_off) }
        // The download button is hidden once the bill is paid.
        assertEquals(android.view.View.GONE, view.requireViewById<android.view.View>(R.id.downloadButton).visibility)
    }

    @Test
    fun theVirtualAccountAndTheManualInvoiceOfTheBill() {
        val handed = ValdevelApp.json.toJson(InquiryDomainDao().apply { nomorTagihan = bill })
        val activity = start(handed)
        // The VA route opens with no extra argument; its fields fill in when the server answers,
        // hence the wait on the number.
        val va = activity.open(R.string.feature_tax_payment_va_bjb).requireView()
        waitUntil("the virtual account") { va.requireViewById<TextView>(R.id.tvVaNumber).text.isNotEmpty() }
        assertEquals("8811000000012025", va.requireViewById<TextView>(R.id.tvVaNumber).text.toString())
        // 158.500 is 2.500 above the 156.000 that the QRIS screens show for the same bill.
        assertEquals("Rp 158.500", va.requireViewById<TextView>(R.id.tvVaTotal).text.toString())

        // The manual screen reads its own inquiry key, so the same JSON is written there as well.
        PreferenceStore.putString(activity.getString(R.string.manual_inquiry), handed)
        val manual = activity.open(R.string.feature_tax_payment_manual).requireView()
        waitUntil("the invoice") { manual.requireViewById<TextView>(R.id.tvInvoiceNumber).text.isNotEmpty() }
        assertEquals("Rp 158.500", manual.requireViewById<TextView>(R.id.tvInvoiceTotal).text.toString())
        // The server recorded exactly one invoice, and it is for this bill.
        assertEquals(bill, BackendServer.area(TaxEndpoints::class.java).invoices.single()["nomorTagihan"])
    }

    @Test
    fun aBillTheServerDoesNotKnowGivesItsRefusalAndBackThenLeaves() {
        // 0000 is a bill number the backend does not know, so it answers with the refusal message.
        val activity = start(ValdevelApp.json.toJson(InquiryDomainDao().apply { nomorTagihan = "0000" }))
        val screen = activity.open(R.string.feature_tax_payment_qris_bjb, 1) as BankBJBInvoiceFragment
        // The refusal appears in the activity's bottom sheet, not in the fragment's own views.
        waitUntil("the refusal") { activity.binding.tvBottomSheetDetail.text == "Data tidak ditemukan" }
        // Pressing back after the refusal is what leaves the screen.
        screen.backImageView.performClick()
        waitUntil("leaving") { activity.screen() !is BankBJBInvoiceFragment }
    }

    @Test
    fun aBadHandedBillLeavesTheScreen() {
        // Broken JSON under BJB's key: the screen cannot parse the handed bill and leaves without
        // any user action.
        val activity = start("{not a bill")
        activity.open(R.string.feature_tax_payment_qris_bjb, 1)
        waitUntil("leaving") { activity.screen() !is BankBJBInvoiceFragment }
    }
}
