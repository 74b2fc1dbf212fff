package app.home.handlers

import com.valdevel.domain_common.data.MenuDomainDao
import id.fendador.feature_installer.ui.home.HomeFragment

/** Same semantics as menu click: forwards a secondary menu item to the fragment. */
class MenuDomainShowHandler(
    private val fragment: HomeFragment
) : (MenuDomainDao) -> Unit {
    override fun invoke(menu: MenuDomainDao) {
        // Secondary items open their URL exactly like primary and other items.
        fragment.openMenuUrl(menu)
    }
}
