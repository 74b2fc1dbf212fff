/*
 * Builds a FragmentLoginBinding from the inflated login layout by looking up each required child
 * by ID in turn and casting it to its expected type. The id variable always holds the ID currently
 * being looked up. If any lookup yields null, the run block exits early and the thrown
 * NullPointerException names that resource.
 */
package id.fendador.feature_installer.ui.login

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.valdevel.component_design.RasioImageView
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.assetpacks.x0_2
import id.fendador.feature_installer.R
import id.fendador.feature_installer.databinding.FragmentLoginBinding

class LoginViewBinder() : (View) -> FragmentLoginBinding {
    override fun invoke(view: View): FragmentLoginBinding {
        var id: Int = R.id.iv_home_image
        run {
            val viewImage = x0_2.E(view, id) as RasioImageView? ?: return@run
            id = R.id.ll_content
            // The ll_content and nv_login lookups only check that the views are present; the
            // binding does not keep them.
            x0_2.E(view, id) as LinearLayout? ?: return@run
            id = R.id.nv_login
            x0_2.E(view, id) as NestedScrollView? ?: return@run
            id = R.id.rl_home_default
            val viewHomeDefault = x0_2.E(view, id) as RelativeLayout? ?: return@run
            id = R.id.tl_content
            val viewTabLayout = x0_2.E(view, id) as TabLayout? ?: return@run
            id = R.id.vp_content
            val viewViewPager = x0_2.E(view, id) as ViewPager2? ?: return@run
            // the root view must be a LinearLayout
            view as LinearLayout
            return FragmentLoginBinding(viewImage, viewHomeDefault, viewTabLayout, viewViewPager)
        }
        // Reached only through an early return@run; for example, a missing tl_content puts that
        // ID's resource name in the message.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }
}
