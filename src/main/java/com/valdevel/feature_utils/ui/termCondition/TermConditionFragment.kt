package com.valdevel.feature_utils.ui.termCondition

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_utils.BuildConfig
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.databinding.FragmentWebviewBinding

/**
 * The terms of service page in a web view, opened by feature_tax_utils_term_and_condition from the
 * terms links of the sign-in and the tax request forms; built like the FAQ screen beside it.
 */
class TermConditionFragment : BaseAppFragment() {

    private val binding by FragmentAutoClearedValueBinding(FragmentWebviewBinding::bind)

    override fun initViewModel() {}

    override fun onFirstStart() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                binding.webView.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.progressBar.visibility = View.VISIBLE
        // The same site as the FAQ: the test site for dev and demo, else the production site.
        val url = when (BuildConfig.FLAVOR) {
            "dev", "demo" -> "https://test.portal.example/term-and-condition"
            else -> "https://portal.example/term-and-condition"
        }
        binding.webView.loadUrl(url)
    }

    override fun onSetupViews() {
        // The page is hidden behind the loading bar until the reload has finished.
        binding.actionButton.setOnClickListener {
            binding.webView.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
            binding.webView.reload()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_webview

    override fun initData() {}

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.term_and_condition), null, 0)
    }
}
