package blogweb

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdevel.feature_utils.ui.blog.details.BlogDetailFragment

/**
 * Routes the blog page's links through the fragment's handleUrl (share links leave the app) and
 * hides the site's own navigation once a page has loaded.
 */
class BlogWebViewClient(private val fragment: BlogDetailFragment) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        fragment.handleUrl(request.url.toString())

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = fragment.handleUrl(url)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        fragment.view?.findViewById<View>(com.valdevel.feature_utils.R.id.progress_bar)?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        fragment.hideWebElements()
        fragment.view?.findViewById<View>(com.valdevel.feature_utils.R.id.progress_bar)?.visibility = View.GONE
    }
}
