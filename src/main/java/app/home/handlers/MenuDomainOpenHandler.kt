package app.home.handlers

import com.valdevel.domain_common.data.MenuDomainDao
import id.fendador.feature_installer.ui.home.HomeFragment

/** Forwards a tapped other-menu item to the fragment; same behaviour as [MenuDomainShowHandler]. */
class MenuDomainOpenHandler(
    private val fragment: HomeFragment
) : (MenuDomainDao) -> Unit {
    override fun invoke(menu: MenuDomainDao) {
        // Other-menu items open their URL through the same fragment call.
        fragment.openMenuUrl(menu)
    }
}
