/*
 * bind casts the root to RelativeLayout and asserts the web view, progress bar, action button,
 * no-connection group and retry button by id with !!. A layout without one of them therefore
 * throws during bind. getRoot returns the cast root.
 */
package com.valdevel.feature_utils.databinding

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.valdevel.feature_utils.R

/** Views of layout fragment_webview (blog detail, FAQ and the web-view detail screen). */
class FragmentWebviewBinding(
    private val rootView: RelativeLayout,
    val webView: WebView,
    val progressBar: ProgressBar,
    val actionButton: Button,
    val noInternetLayout: LinearLayout,
    val retryButton: Button
) : ViewBinding {
    /**
     * The root stays private and is exposed only here.
     */
    override fun getRoot(): RelativeLayout = rootView

    companion object {
        /**
         * Static for Java callers, like the other bindings.
         */
        @JvmStatic
        fun bind(view: View) = FragmentWebviewBinding(
            view as RelativeLayout,
            view.findViewById(R.id.web_view)!!,
            view.findViewById(R.id.progress_bar)!!,
            view.findViewById(R.id.action_button)!!,
            view.findViewById(R.id.no_internet_layout)!!,
            view.findViewById(R.id.retry_button)!!
        )
    }
}
