/*
 * Mirrors the WebView's loading progress onto the fragment's progress bar.
 */
package blogweb

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.ui.blog.details.BlogDetailFragment

/** Shows the blog page's load progress in the fragment's progress bar. */
class BlogWebChromeClient(private val fragment: BlogDetailFragment) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Once the fragment's view is gone, the update is skipped.
        val bar = fragment.view?.findViewById<ProgressBar>(R.id.progress_bar) ?: return
        bar.progress = newProgress
        // At 100 the bar is hidden; any lower value shows it, so 40 shows a bar at 40.
        bar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }
}
