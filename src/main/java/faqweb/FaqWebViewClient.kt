package faqweb

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.ui.faq.FaqFragment

/** Keeps the FAQ's links in the web view and hides the progress bar once a page has loaded. */
class FaqWebViewClient(private val fragment: FaqFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        fragment.view?.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
    }
}
