/*
 * Drives the QRIS invoice screens of several banks through one shared scenario. start() launches
 * the app for Kota Satu and stores a taxpayer session. paysByQris writes the bill as JSON under
 * the bank's own inquiry preference key, opens the bank's route and waits for the QR code, its
 * total and its expiry. It then decodes the QR image with ZXing, settles the bill on the backend
 * and advances the main looper past a minute so the screen's refresh shows it paid off. The last
 * test writes an unparsable bill under every bank's key, Lampung included, and checks that each
 * screen was entered and then left.
 */
package taxpay

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import app.dispatch.PreferenceStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.payment.qris.bankKaltimtara.BankKaltimtaraInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.bankLampung.BankLampungInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.bankNagari.NagariInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.bankRiauKepri.BankRiauKepriInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar.BankSulselbarInvoiceFragment
import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.nav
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
import stubs.server.TaxPaymentEndpoints
import java.time.Duration

/**
 * The QRIS screens of the other banks (each its own screen): the handed bill's QR code from the
 * bank's data, its total, then its settlement at the minute's refresh; a bill that does not parse
 * leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class TaxPayBanksTest {
    /**
     * Bill number shared by every case; TaxPayLampungTest finds the same number among the
     * backend's seeded bills, so the amounts asserted here come from that seeded bill.
     */
    private val bill = "3201000000000000012025"

    /**
     * Runs after every test, failed ones included, and undoes what HomeUtilsTestSupport.start set
     * up in start().
     */
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * The session token goes under USER_TOKEN before any screen opens, so the screens' backend
     * calls carry a session.
     */
    private fun start() = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu")).also {
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
    }

    /** The text of the QR code that the image shows, or null while it shows none. */
    private fun decode(qr: ImageView): String? {
        // A drawable that is not a BitmapDrawable, or no drawable at all, counts as no QR code
        // yet, so waitUntil keeps polling instead of failing.
        val bitmap = (qr.drawable as? BitmapDrawable)?.bitmap ?: return null
        // getPixels fills the array row by row with a stride equal to the width, the ARGB layout
        // RGBLuminanceSource expects; a 300×300 image gives 90,000 ints.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // HybridBinarizer turns the luminance into black and white; a NotFoundException means no
        // readable QR code yet and becomes null, so the poll retries rather than throws.
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: NotFoundException) {
            null
        }
    }

    /** Opens the bank's screen for the bill, reads its QR code, settles the bill and waits for the refresh. */
    private fun paysByQris(key: Int, route: Int, bank: String) {
        val activity = start()
        // The screen reads the bill handed to it from the preference under the bank's own key, as
        // InquiryDomainDao JSON with only nomorTagihan set; it is written before open() so the
        // screen finds it when it starts.
        PreferenceStore.putString(activity.getString(key), ValdevelApp.json.toJson(InquiryDomainDao().apply { nomorTagihan = bill }))
        val view = activity.open(route, 1).requireView()
        val status = view.requireViewById<TextView>(R.id.statusText)
        // The status switching to scan_qris_for_pay marks that the bill's data has arrived, so the
        // field reads below do not see an empty layout.
        waitUntil("the QR code") { status.text == activity.getString(R.string.scan_qris_for_pay) }
        // The two spaces after Rp are the screen's exact formatting; TaxPayInquiryTest notes that
        // 156.000 is the 150.000 principal plus a 6.000 fine.
        assertEquals("Rp  156.000", view.requireViewById<TextView>(R.id.totalTagihanText).text.toString())
        val expiry = view.requireViewById<TextView>(R.id.expiredText).text.toString()
        // expired is a format string: formatting it with an empty argument gives its fixed prefix,
        // and requiring a digit checks that a time was filled in; the message argument shows the
        // actual text on failure.
        assertTrue(expiry, expiry.startsWith(activity.getString(R.string.expired, "")) && expiry.any { it.isDigit() })
        val qr = view.requireViewById<ImageView>(R.id.qrImage)
        // Nagari hands the QR code as an image, which Glide loads on its own (a placeholder first).
        var payload: String? = null
        // The lambda both decodes and tests, so once the wait ends payload keeps the last decoded
        // text.
        waitUntil("the QR code's image") { payload = decode(qr); payload != null }
        // The payload must contain the bank's name exactly as passed in, the bill number, and the
        // same fixed digit string that TaxPayQrisTest checks for BJB.
        assertTrue(payload, payload!!.contains(bank) && payload!!.contains(bill) && payload!!.contains("5406158500"))
        // Nagari's button saves the paid receipt, the others' the QR code to pay.
        val download = view.requireViewById<View>(R.id.downloadButton)
        // Before payment the download button is hidden only for NAGARI and shown for every other
        // bank.
        assertEquals(if (bank == "NAGARI") View.GONE else View.VISIBLE, download.visibility)

        // Marks the bill paid on the backend only; the screen learns of it through its periodic
        // refresh, not at once.
        BackendServer.area(TaxPaymentEndpoints::class.java).pay(bill)
        // Advancing Robolectric's paused main looper by 61 seconds runs what is scheduled within
        // that time, which covers a one-minute refresh with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil("paid off") { status.text == activity.getString(R.string.paid_off) }
        // Visibilities are the reverse of before payment: NAGARI now shows its receipt download
        // and the others hide their QR download.
        assertEquals(if (bank == "NAGARI") View.VISIBLE else View.GONE, download.visibility)
    }

    /**
     * Each bank test passes the bank's inquiry key, its route and the name that its QR payload
     * must contain.
     */
    @Test
    fun kaltimtara() = paysByQris(R.string.bankkaltimtara_inquiry, R.string.feature_tax_payment_qris_kaltimtara, "KALTIMTARA")

    /**
     * paysByQris compares against the exact string NAGARI to choose the download button's expected
     * visibility, so the spelling matters.
     */
    @Test
    fun nagariShowsTheBanksOwnQrImage() = paysByQris(R.string.nagari_inquiry, R.string.feature_tax_payment_qris_nagari, "NAGARI")

    /**
     * The name contains a space and is matched as is with contains.
     */
    @Test
    fun riauKepri() = paysByQris(R.string.bankriaukepri_inquiry, R.string.feature_tax_payment_qris_riaukepri, "RIAU KEPRI")

    @Test
    fun sulselbar() = paysByQris(R.string.banksulselbar_inquiry, R.string.feature_tax_payment_qris_sulselbar, "SULSELBAR")

    @Test
    fun obraTix() = paysByQris(R.string.obratix_inquiry, R.string.feature_tax_payment_qris_obratix, "OBRATIX")

    @Test
    fun aHandedBillThatDoesNotParseLeavesEachScreen() {
        val activity = start()
        // Collects the class name of every destination entered; a destination that is not a
        // fragment adds the string "null" through the concatenation.
        val visited = ArrayList<String>()
        activity.nav().addOnDestinationChangedListener { _, destination, _ -> visited += "" + (destination as? FragmentNavigator.Destination)?.className }
        // Each triple pairs a bank's inquiry key with its route and the fragment class expected to
        // open and then close.
        listOf(
            Triple(R.string.bankkaltimtara_inquiry, R.string.feature_tax_payment_qris_kaltimtara, BankKaltimtaraInvoiceFragment::class.java),
            Triple(R.string.nagari_inquiry, R.string.feature_tax_payment_qris_nagari, NagariInvoiceFragment::class.java),
            Triple(R.string.bankriaukepri_inquiry, R.string.feature_tax_payment_qris_riaukepri, BankRiauKepriInvoiceFragment::class.java),
            Triple(R.string.banksulselbar_inquiry, R.string.feature_tax_payment_qris_sulselbar, BankSulselbarInvoiceFragment::class.java),
            Triple(R.string.obratix_inquiry, R.string.feature_tax_payment_qris_obratix, ObraTixInvoiceFragment::class.java),
            Triple(R.string.banklampung_inquiry, R.string.feature_tax_payment_qris_lampung, BankLampungInvoiceFragment::class.java),
        ).forEach { (key, route, screen) ->
            PreferenceStore.putString(activity.getString(key), "{not a bill")
            // The broken JSON is written before open(), so the screen meets it as soon as it
            // starts.
            activity.open(route, 1)
            // This wait would also pass if the screen never opened, which is why the next
            // assertion is needed.
            waitUntil("leaving ${screen.simpleName}") { !screen.isInstance(activity.screen()) }
            // visited holds fully qualified names from Destination.className, so it is compared
            // with screen.name rather than simpleName; this proves the screen was entered before
            // it was left.
            assertTrue(visited.contains(screen.name))
        }
    }
}
