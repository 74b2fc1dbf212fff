/*
 * Retry action for a web view. It is called with the error view and reloads the page only when
 * NetworkUtils reports the device is online. When offline, nothing changes and the error view
 * stays visible.
 */
package app.form.widget

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.valdevel.form_builder.WidgetBuilder
import util.NetworkUtils

class ReloadLambda(
    val builder: WidgetBuilder,
    val webView: WebView,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        val errorView = it as LinearLayout
        val isOnline = NetworkUtils.isOnline(builder.context)

        if (isOnline) {
            webView.run {
                reload()
                // The error view is hidden immediately, but a hidden web view only reappears after
                // the delayed post below. For 3000 ms, neither view may be visible.
                errorView.visibility = View.GONE

                // show the web view again once it had time to load
                Handler(Looper.getMainLooper()).postDelayed({
                    webView.visibility = View.VISIBLE
                }, 3000)
            }
        }
    }
}
