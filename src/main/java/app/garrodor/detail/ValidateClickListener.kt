/*
 * Comment-submit click handler. It disables the clicked view and checks that commentInput is not
 * empty, calling submitComment only when it has text. It then schedules EnableViewRunnable on the
 * main looper to turn the view back on 1400 ms later.
 */
package app.garrodor.detail

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import loading.LoadingStopper
import com.valdevel.feature_smartgov_lite.R.string as StringRes
import app.view.ViewUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ValidateClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        ViewUtils.disable(view)
        if (view is TextView) {
            view.setEnabled(false)
            view.setClickable(false)
        }
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp, view)
        }
        val mandatoryError: String? = fragment.getString(StringRes.mandatory)
        var validated: Boolean = true
        // Clearing the error first makes an earlier mandatory message disappear once the input has
        // text.
        fragment.binding.commentInput.error = null
        if (TextUtils.isEmpty(fragment.binding.commentInput.text)) {
            fragment.binding.commentInput.error = mandatoryError
            validated = false
        }
        // An empty input keeps the mandatory error and skips submitComment, yet the view is still
        // re-enabled after the delay.
        if (validated) {
            fragment.submitComment()
        }
        // Re-enable the view after a short delay to block repeated clicks
        try {
            Handler(Looper.getMainLooper()).postDelayed(EnableViewRunnable(view), 1400)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns the held view back on through ViewUtils.enable and, for a TextView, restores enabled
     * and clickable; a null view is skipped.
     */
    class EnableViewRunnable(private val view: View?) : Runnable {
        override fun run() {
            if (view != null) {
                try {
                    ViewUtils.enable(view)
                    if (view is TextView) {
                        view.setEnabled(true)
                        view.setClickable(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
