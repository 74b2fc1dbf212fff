package id.fendador.feature_installer.databinding

import android.view.View
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valdevel.component_design.RasioImageView

/** Views of layout fragment_login, looked up by LoginViewBinder. */
class FragmentLoginBinding(
    val ivHomeImage: RasioImageView,
    val rlHomeDefault: RelativeLayout,
    val tlContent: TabLayout,
    val vpContent: ViewPager2
) : ViewBinding {
    /** The layout's root holds rl_home_default directly. */
    override fun getRoot(): View = rlHomeDefault.parent as View
}
