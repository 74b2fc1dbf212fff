package webclient

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.valdevel.feature_utils.R

/** Keeps a service's web page inside the screen's WebView and hides the progress bar once it has loaded. */
class DetailWebViewClient(private val fragment: Fragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.view?.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
    }
}
