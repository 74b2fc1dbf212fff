/*
 * A Robolectric test of the barcode scan activity. A caller starts it for a result with title,
 * subtitle and zoom extras, and the test builds the scanner from the recorded intent. The test
 * then feeds the view's result handler a decoded QR message, as the decoder thread would. The
 * scanner then finishes with RESULT_OK and the code's text in its result extra.
 */
package id.fendador.metro

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.valdevel.component_barcode.ScannerActivity
import id.fendador.metro.ui.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The barcode scanner, started for a result: it shows the caller's title and subtitle, and the
 * first code its decoder reports goes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class CoreScannerTest {

    @Test
    fun scannedCodeGoesBackToTheCaller() {
        val caller = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        caller.startActivityForResult(
            Intent(caller, ScannerActivity::class.java)
                .putExtra(ScannerActivity.EXTRA_TITLE, "Scan the invoice")
                .putExtra(ScannerActivity.EXTRA_SUBTITLE, "Point at the QR code")
                .putExtra(ScannerActivity.EXTRA_ZOOM_LEVEL, 2),
            ScannerActivity.REQUEST_CODE_SCAN
        )
        // Robolectric records the started intent instead of launching it, so the scanner is built
        // from that intent.
        val request = shadowOf(caller).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, request.intent).setup().get()
        assertEquals("Scan the invoice", scanner.binding.tvBarcodeTitle.text.toString())
        assertEquals(View.VISIBLE, scanner.binding.tvBarcodeSubtitle.visibility)
        assertEquals("Point at the QR code", scanner.binding.tvBarcodeSubtitle.text.toString())
        assertEquals(-1, scanner.binding.barcodeScanner.cameraSettings.requestedCameraId)

        // The decoder thread hands a decoded frame to the view's result handler.
        val field = BarcodeView::class.java.getDeclaredField("resultCallback").apply { isAccessible = true }
        // A decoded result with text only, and no points or source image.
        val decoded = BarcodeResult(Result("INV-2026-0042", null, null, BarcodeFormat.QR_CODE), null)
        // what is the library's decode-success id and obj is the decoded result, the shape the
        // view's handler reads.
        val message = Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, decoded)
        (field.get(scanner.binding.barcodeScanner.barcodeView) as Handler.Callback).handleMessage(message)

        // The first decoded code ends the scanner at once.
        assertTrue(scanner.isFinishing)
        val result = shadowOf(scanner)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("INV-2026-0042", result.resultIntent.getStringExtra(ScannerActivity.EXTRA_BARCODE_RESULT))
    }
}
