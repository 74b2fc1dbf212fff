/*
 * Tests bank Lampung's QRIS screen for a PBB bill. The seeded bill gets land and building areas,
 * then a session and the handed bill JSON are stored and the screen is opened. Once the status
 * asks for a scan, it checks the masked object number, the land area, the total and the NMID, and
 * decodes the QR image with ZXing. The bill is then paid on the backend and the main looper
 * advanced just past a minute, so the screen's refresh turns the status to paid off.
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
import homeutils.HomeUtilsTestSupport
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
import stubs.server.TaxPaymentEndpoints
import java.time.Duration

/** A PBB bill paid by bank Lampung's QRIS: the object's rows, the QR code of its total, then its settlement. */
@RunWith(RobolectricTestRunner::class)
class TaxPayLampungTest {
    /**
     * Bill number that must exist in the backend's seeded bills; first() below throws if it does
     * not.
     */
    private val bill = "3201000000000000012025"

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun theBillsQrCodeShowsWithItsObjectAndItsSettlementAtTheNextRefresh() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu"))
        // Changes the seeded bill itself before the screen loads it; 1200 is expected to appear as
        // 1.200 m², with a dot as the thousands separator.
        BackendServer.area(TaxEndpoints::class.java).bills.first { it.nomorTagihan == bill }.apply { luasTanah = 1200; luasBangunan = 90 }
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        // The handed bill goes under Lampung's own inquiry key and is written before open(), so
        // the screen reads it when it starts.
        PreferenceStore.putString(activity.getString(R.string.banklampung_inquiry), ValdevelApp.json.toJson(InquiryDomainDao().apply { nomorTagihan = bill }))
        val view = activity.open(R.string.feature_tax_payment_qris_lampung, 1).requireView()
        val status = view.requireViewById<TextView>(R.id.statusText)
        waitUntil("the QR code") { status.text == activity.getString(R.string.scan_qris_for_pay) }
        // The object number is shown with its middle ten characters masked, keeping the first four
        // and the last four.
        assertEquals("3201**********0001", view.requireViewById<TextView>(R.id.objectNumberText).text.toString())
        assertEquals("1.200 m\u00B2", view.requireViewById<TextView>(R.id.landAreaText).text.toString())
        assertEquals("Rp  156.000", view.requireViewById<TextView>(R.id.totalTagihanText).text.toString())
        assertEquals(activity.getString(R.string.nmid, "ID1020000000001"), view.requireViewById<TextView>(R.id.nmidText).text.toString())
        // Cast without a null check: the image is expected to hold a bitmap as soon as the status
        // changes.
        val bitmap = (view.requireViewById<ImageView>(R.id.qrImage).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // decode throws NotFoundException when it finds no QR code, which fails the test.
        val payload = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertTrue(payload, payload.contains("BANK LAMPUNG") && payload.contains(bill))

        BackendServer.area(TaxPaymentEndpoints::class.java).pay(bill)
        // 61 seconds covers a one-minute refresh with a second to spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil("paid off") { status.text == activity.getString(R.string.paid_off) }
    }
}
