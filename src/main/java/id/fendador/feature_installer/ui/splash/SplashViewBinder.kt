/*
 * Builds a FragmentSplashBinding from the splash layout by checking each required child by ID in
 * order. It tracks the current ID so that a missing view is named in the thrown
 * NullPointerException.
 */
package id.fendador.feature_installer.ui.splash

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.play.core.assetpacks.x0_2
import emptystate.LayoutEmptyBinding
import id.fendador.feature_installer.R
import id.fendador.feature_installer.databinding.FragmentSplashBinding

class SplashViewBinder() : (View) -> FragmentSplashBinding {
    override fun invoke(view: View): FragmentSplashBinding {
        var id: Int = R.id.iv_splash
        run {
            x0_2.E(view, id) as ImageView? ?: return@run
            id = R.id.layout_empty
            // layout_empty is found and bound to LayoutEmptyBinding, but the resulting binding is
            // not kept.
            x0_2.E<View>(view, id)?.also { LayoutEmptyBinding.bind(it) } ?: return@run
            id = R.id.ll_content
            val viewLinearLayout = x0_2.E(view, id) as LinearLayout? ?: return@run
            // The root itself must be a RelativeLayout; if it is not, this cast throws a
            // ClassCastException rather than the NullPointerException below.
            val viewRelativeLayout = view as RelativeLayout
            id = R.id.tv_powered_by
            val viewTextView = x0_2.E(view, id) as TextView? ?: return@run
            return FragmentSplashBinding(viewLinearLayout, viewRelativeLayout, viewTextView)
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }
}
