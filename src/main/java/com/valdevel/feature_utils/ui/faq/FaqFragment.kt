/*
 * Shows the site's FAQ page in a web view with the same settings as the blog screen, but with a
 * plain chrome client and a fixed address chosen by build flavor. The action button reloads the
 * page, and the toolbar shows the FAQ title.
 */
package com.valdevel.feature_utils.ui.faq

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_utils.BuildConfig
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.databinding.FragmentWebviewBinding
import faqweb.FaqWebViewClient

class FaqFragment : BaseAppFragment() {

    private val binding by FragmentAutoClearedValueBinding(FragmentWebviewBinding::bind)

    override fun initViewModel() {
    }

    override fun onFirstStart() {
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // A plain WebChromeClient is set, so this fragment adds no page-event handling beyond
        // FaqWebViewClient.
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = FaqWebViewClient(this)
        binding.progressBar.visibility = View.VISIBLE
        // The dev and demo flavors both use the test site; every other flavor loads the live FAQ.
        val url = when (BuildConfig.FLAVOR) {
            "dev", "demo" -> "https://test.portal.example/faq"
            else -> "https://portal.example/faq"
        }
        binding.webView.loadUrl(url)
    }

    override fun onSetupViews() {
        binding.actionButton.setOnClickListener {
            binding.webView.reload()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        // Loading is stopped before super.onDestroyView tears down the view.
        binding.webView?.stopLoading()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val title = getString(R.string.faq)
        // The blog screen passes BaseActivity.TOOLBAR_BLACK here, while this screen passes 0 as
        // the third argument.
        setToolbarDefaults(title, null, 0)
    }
}
