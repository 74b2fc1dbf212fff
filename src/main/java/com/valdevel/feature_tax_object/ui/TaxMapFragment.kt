/*
 * Shows a web page in a WebView when the device is online, and an offline view otherwise. The URL
 * is built only when a local government is selected and the feature toggle is on for its id;
 * without a URL the screen closes. Back navigation walks the WebView history before leaving the
 * fragment.
 */
package com.valdevel.feature_tax_object.ui

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.ClickDispatcher
import config.FeatureToggle
import network.NetworkUtils
import com.valdevel.feature_utils.R.layout as LayoutRes
import com.valdevel.feature_tax_object.R.string as StringRes
import webclient.FragmentWebViewClient

class TaxMapFragment : BaseAppFragment() {

    /**
     * The view binding is created from the fragment's view through WebviewBindingFactory.
     */
    private val binding by FragmentAutoClearedValueBinding(WebviewBindingFactory)
    private val handler4: Handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null

    override fun navigateUp() {
        // Steps back through the pages the WebView has visited, and leaves the screen through the
        // base navigation only when there is no page left to go back to.
        if (binding.webView.canGoBack()) binding.webView.goBack()
        else super.navigateUp()
    }

    override fun initViewModel() {}

    override fun onFirstStart() {
        if (NetworkUtils.isConnected(context)) {
            val webSettings: WebSettings? = binding.webView.settings
            webSettings!!.javaScriptEnabled = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSettings.builtInZoomControls = false
            webSettings.displayZoomControls = false
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.domStorageEnabled = true
            webSettings.supportZoom = false
            // LOAD_NO_CACHE makes every load fetch the page from the network instead of the
            // WebView cache.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            binding.webView.webChromeClient = WebChromeClient()
            binding.webView.webViewClient = FragmentWebViewClient(this)

            // The loading view is shown before the page load starts.
            binding.loadingView.visibility = View.VISIBLE

            var url: String? = null

            // The URL stays null unless there is a selected local government and the toggle is
            // enabled for its kabupatenKotaId; for example, with the toggle off the URL stays
            // null.
            val kabKotId = FeatureToggle.getSelectedLocalGovt()
            if (kabKotId != null) {
                if (FeatureToggle.isEnabledFor(kabKotId.kabupatenKotaId)) {
                    url = app.network.ServerSettings.baseUrl() + "revenue/taxationmap"
                }
            }
            // TextUtils.isEmpty treats null as empty, so this one check covers both a missing area
            // and a disabled toggle. Calling super.navigateUp skips the WebView-history override
            // above.
            if (TextUtils.isEmpty(url)) super.navigateUp()
            else binding.webView.loadUrl(url!!)
            binding.webView.visibility = View.VISIBLE
            binding.offlineView.visibility = View.GONE
        } else {
            // With no connection the page is never loaded, and only the offline view is visible.
            binding.webView.visibility = View.GONE
            binding.offlineView.visibility = View.VISIBLE
        }
    }

    override fun onSetupViews() {
        binding.actionButton.setOnClickListener(ClickDispatcher(this, 3))
    }

    override fun getLayoutId(): Int = LayoutRes.fragment_webview

    override fun initData() {}

    override fun onDestroyView() {
        if (pendingRunnable != null) handler4!!.removeCallbacks(pendingRunnable!!)
        // Any page load still in progress is stopped before the base class tears the view down.
        if (binding.webView != null) binding.webView.stopLoading()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar home arrow calls super directly, so it leaves the screen without
            // stepping back through the web history.
            super.navigateUp()
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        val title: String? = getString(StringRes.tax_map)

        // The title is reapplied each time the fragment starts.
        setToolbarDefaults(title, null, 0)
    }

}
