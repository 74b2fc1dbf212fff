/*
 * Shows a single blog article in a web view. initViewModel builds the article address from the
 * passed id and slug plus a stored or flavor-based base address, and onFirstStart configures the
 * web view and loads it. handleUrl and openExternalIntent then decide whether a later link stays
 * in the web view, goes to another app or is dropped. Back navigation walks the web view's history
 * before the screen is left.
 */
package com.valdevel.feature_utils.ui.blog.details

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import blogweb.BlogWebChromeClient
import blogweb.BlogWebViewClient
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_utils.BuildConfig
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.databinding.FragmentWebviewBinding
import app.dispatch.PreferenceStore

open class BlogDetailFragment() : BaseAppFragment() {

    private val handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    private var url: String? = null
    private val binding by FragmentAutoClearedValueBinding(FragmentWebviewBinding::bind)
    /**
     * Any link containing this host is dropped by handleUrl: it is neither loaded nor opened, and
     * handleUrl returns true.
     */
    private val apiHost = "api.portal.example"
    private val blogApiPath = "portal.example/api/taxpayer/blog/id/"
    private val blogReadPath = "portal.example/blog/read/"

    // Hides the site's navigation, footer section and tags inside the web view
    fun hideWebElements() {
        try {
            binding.webView.evaluateJavascript(
                "document.getElementById('navbar_menu_detail_blog').style.display='none';",
                null
            )
            binding.webView.evaluateJavascript("document.getElementById('home-section6').style.display='none';", null)
            binding.webView.evaluateJavascript(
                "document.getElementsByClassName('blog-tag-wrapper')[0].style.display='none';",
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Share links open externally, other pages load in the web view; returns false only for those
    fun handleUrl(url: String?): Boolean {
        if (!url.isNullOrEmpty()) {
            if (url.startsWith("whatsapp://")) {
                openExternalIntent(url)
            } else if (url.contains("facebook.com/sharer")) {
                openExternalIntent(url)
            } else if (url.contains("linkedin.com/shareArticle")) {
                openExternalIntent(url)
            } else if (url.contains("twitter.com/intent")) {
                openExternalIntent(url)
            } else if (!url.contains(apiHost)) {
                // This is the only branch where the web view navigates itself and the only one
                // returning false.
                binding.webView.loadUrl(url)
                return false
            }
        }
        return true
    }

    override fun initViewModel() {
        // A missing id arrives as -1, and any id that is not positive leaves url null, which
        // onFirstStart treats as nothing to show.
        val id = requireArguments().getInt(getString(R.string.pass_id), -1)
        val slug = requireArguments().getString(getString(R.string.pass_data))
        if (id > 0) {
            val finalData = "$slug".replace(" ", "-")
            var baseUrl = PreferenceStore.getString("URL_TARGET_FENDADOR_URL")
            // Falls back to the flavor's site when no target url is configured
            if (baseUrl.isNullOrEmpty()) {
                baseUrl = when (BuildConfig.FLAVOR) {
                    "dev" -> "https://test.portal.example/"
                    "demo" -> "https://demo.portal.example/"
                    else -> "https://portal.example/"
                }
            }
            this.url = "${baseUrl}blog/read/${id}/${finalData}"
        }
    }

    override fun onFirstStart() {
        // Without a url the screen asks to navigate up; the setup below still runs, but the final
        // load is skipped because url is null.
        if (this.url.isNullOrEmpty()) {
            super.navigateUp()
        }
        val webSettings = binding.webView.settings
        // JavaScript must stay enabled for hideWebElements' scripts to run in the page.
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(false)
        // With no cache, every load and reload fetches the page from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        binding.webView.webChromeClient = BlogWebChromeClient(this)
        binding.webView.webViewClient = BlogWebViewClient(this)
        binding.progressBar.visibility = View.VISIBLE
        url?.let {
            binding.webView.loadUrl(it)
        }
    }

    internal fun openExternalIntent(url: String?) {
        if (!url.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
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

    override fun navigateUp() {
        // Back first steps through pages opened inside the web view, so the screen only closes
        // from the first page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.navigateUp()
        }
    }

    override fun onDestroyView() {
        pendingRunnable?.let {
            handler.removeCallbacks(it)
        }
        // Runs before super.onDestroyView, so loading stops while the view is still held.
        binding.webView?.stopLoading()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(null, null, BaseActivity.TOOLBAR_BLACK)
    }
}
