/*
 * Carries three splash views passed in by the caller; no lookup happens here, and getRoot returns
 * the RelativeLayout given as rootView.
 */
package id.fendador.feature_installer.databinding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Views of layout fragment_splash, looked up by SplashViewBinder. */
class FragmentSplashBinding(
    val llContent: LinearLayout,
    private val rootView: RelativeLayout,
    val tvPoweredBy: TextView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
