package webclient

import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdevel.component_base_feature.BaseAppFragment

/** Keeps the pages of a fragment's web view inside it, and ends the fragment's loading state once a page is shown. */
class FragmentWebViewClient(private val fragment: BaseAppFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.view != null) fragment.hideProgress()
    }
}
