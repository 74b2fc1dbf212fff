package id.fendador.metro.ui

import com.valdevel.component_base_feature.BaseAppActivity
import id.fendador.metro.R

/** The launcher activity: hosts every screen through the nav_main graph. */
class AppActivity : BaseAppActivity() {
    override fun getNavGraphId(): Int = R.navigation.nav_main
}
