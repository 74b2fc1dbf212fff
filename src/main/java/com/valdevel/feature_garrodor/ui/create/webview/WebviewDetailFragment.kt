/*
 * Opens a web page whose name and URL arrive as JSON in PreferenceStore. The JSON is read once and
 * parsed into a WebviewCommonDomainDao, and the screen closes if nothing could be parsed. When
 * online, the WebView is configured and the URL loaded; when offline, a no-internet layout with a
 * retry button is shown. Back moves through the page history before leaving the screen.
 */
package com.valdevel.feature_garrodor.ui.create.webview

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import co.id.valdevel.domain_garrodor.data.WebviewCommonDomainDao
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_utils.databinding.FragmentWebviewBinding
import network.NetworkUtils
import res.LayoutRes
import app.dispatch.PreferenceStore
import webclient.DetailWebViewClient

class WebviewDetailFragment : BaseAppFragment() {
    private val binding by FragmentAutoClearedValueBinding(FragmentWebviewBinding::bind)

    /**
     * Kept after the first parse: retry calls onFirstStart again after the preference key has been
     * removed, so later runs rely on this field.
     */
    private var webviewDao: WebviewCommonDomainDao? = null

    private val handler2 = Handler(Looper.getMainLooper())
    private var pendingReload: Runnable? = null

    override fun navigateUp() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.navigateUp()
        }
    }

    override fun getLayoutId() = LayoutRes.fragment_webview

    override fun initViewModel() {
    }

    override fun initData() {

    }

    override fun onFirstStart() {
        // Removed right after reading, so the value serves only this load.
        val webHubValue: String? = PreferenceStore["WEBVIEW_SELECT_WEBHUB"]
        PreferenceStore.remove("WEBVIEW_SELECT_WEBHUB")
        if (!TextUtils.isEmpty(webHubValue)) {
            // A parse failure is only logged and leaves webviewDao unchanged, so on a first run it
            // stays null and the screen closes.
            try {
                webviewDao =
                    ValdevelApp.jsonParser.fromJson(webHubValue, WebviewCommonDomainDao::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A null webviewDao closes the screen through super.navigateUp, skipping the page history.
        webviewDao?.let {
            setToolbar(it.name, null, BaseActivity.TOOLBAR_BLACK)

            if (NetworkUtils.isOnline(context)) {
                with(binding.webView.settings) {
                    javaScriptEnabled = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    builtInZoomControls = false
                    displayZoomControls = false
                    javaScriptCanOpenWindowsAutomatically = true
                    useWideViewPort = true
                    loadWithOverviewMode = true
                    domStorageEnabled = true
                    setSupportZoom(false)

                    // Pages are always fetched from the network, never from the HTTP cache.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                }

                binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                binding.webView.run {
                    webChromeClient = WebChromeClient()
                    webViewClient = DetailWebViewClient(this@WebviewDetailFragment)
                }

                binding.progressBar.visibility = View.VISIBLE

                // A null URL is passed as an empty string.
                binding.webView.loadUrl(it.url.orEmpty())

                binding.webView.visibility = View.VISIBLE
                binding.noInternetLayout.visibility = View.GONE
            } else {

                // Offline, the page is hidden and the no-internet layout with its retry button is
                // shown.
                binding.webView.visibility = View.GONE
                binding.noInternetLayout.visibility = View.VISIBLE
            }
        } ?: super.navigateUp()


    }

    override fun onSetupViews() {
        // Retry reruns the whole setup, including the online check, using the already parsed
        // webviewDao.
        binding.retryButton.setOnClickListener { onFirstStart() }
    }

    override fun onDestroyView() {
        // Clean up any remaining callbacks
        pendingReload?.let { handler2.removeCallbacks(it) }
        if (binding.webView != null) {

            // Stops any load still in progress before the view goes away.
            binding.webView.stopLoading()
        }

        super.onDestroyView()

    }

    companion object {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home action leaves at once, skipping the WebView history; returning
            // false lets normal menu handling continue.
            android.R.id.home -> super.navigateUp()
        }
        return false
    }

    override fun onStart() {
        super.onStart()

        // Each start resets the toolbar to a null title in the black style.
        setToolbar(null, null, BaseActivity.TOOLBAR_BLACK)
    }
}
