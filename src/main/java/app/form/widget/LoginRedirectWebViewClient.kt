/*
 * Controls a WebView shown for one form element and swaps it for that element's error view when
 * the page cannot be shown. YouTube links are handed to another app. Google sign-in pages are
 * caught both when navigation is requested and when a page finishes. They hide the web view and
 * put a cannot-access message into the TextView tagged with ViewTags.errorTag(element). Main-frame
 * load errors and HTTP errors also hide the web view, but they leave the message unchanged.
 */
package app.form.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import id.fendador.metro.R
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder

class LoginRedirectWebViewClient(
    val webView: WebView,
    val errorView: LinearLayout,
    val element: ElementDomainDao,
    val builder: WidgetBuilder
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.let {
            val url = it.url.toString()
            if (url.contains("youtube.com")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    builder.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If no app can handle the intent, returning false lets the WebView load the
                    // link itself.
                    return false
                }
                // Returning true stops the WebView from loading the link, because another app has
                // opened it.
                return true
            } else if (url.contains("https://accounts.google.com/ServiceLogin")
                || url.contains("https://accounts.google.com/InteractiveLogin")
                || url.contains("https://accounts.google.com/v3/signin")) {
                webView.visibility = View.GONE
                errorView.visibility = View.VISIBLE

                // findViewWithTag returns null when no view carries the tag, and the safe call
                // then skips setting the message.
                errorView.findViewWithTag<TextView>(ViewTags.errorTag(element))?.setText(
                    builder.context.getString(R.string.error_message_cant_access))
            }
        }

        // For a sign-in URL this returns the default result, so the page still loads in the hidden
        // web view. onPageFinished then repeats the same swap.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // This catches sign-in pages reached without passing through shouldOverrideUrlLoading,
        // such as a first page loaded with loadUrl.
        if (url != null &&
            (url.contains("https://accounts.google.com/ServiceLogin") ||
             url.contains("https://accounts.google.com/InteractiveLogin") ||
             url.contains("https://accounts.google.com/v3/signin"))) {
            webView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            errorView.findViewWithTag<TextView>(ViewTags.errorTag(element))?.setText(
                builder.context.getString(R.string.error_message_cant_access))
        }
    }

    /**
     * WebView reports errors for sub-resources too; only a main-frame error hides the page.
     * No message text is set on this path.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A null request makes this comparison false, so a missing request is treated as a
        // main-frame error.
        if (request?.isForMainFrame == false) return
        webView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    /**
     * An HTTP error response for the main frame hides the page; sub-resource errors are ignored.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // The null rule from onReceivedError applies here too: a missing request counts as the
        // main frame.
        if (request?.isForMainFrame == false) return
        webView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }
}
