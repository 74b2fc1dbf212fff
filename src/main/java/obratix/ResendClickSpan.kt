/*
 * A clickable text span: a tap shows the fragment's overlay, removes any pending pollRunnable from
 * pollHandler, and schedules a new PollRunnable with argument 1 on delayHandler after 1000 ms.
 */
package obratix

import android.text.style.ClickableSpan
import android.view.View
import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixInvoiceFragment

class ResendClickSpan(
    private val fragment: ObraTixInvoiceFragment
) : ClickableSpan() {
    override fun onClick(view: View) {
        val f = fragment
        // Taps while the overlay is visible are ignored, so repeated taps never schedule a second
        // runnable.
        if (f.isOverlayVisible) {
            return
        }
        f.showOverlay()
        val existingRunnable = f.pollRunnable
        if (existingRunnable != null) {
            f.pollHandler.removeCallbacks(existingRunnable)
        }
        val delayedRunnable = PollRunnable(f, 1)
        f.pendingRunnable = delayedRunnable
        f.delayHandler.postDelayed(delayedRunnable, 1000)
    }

    companion object {
        const val SPAN_TYPE = 0
    }
}
