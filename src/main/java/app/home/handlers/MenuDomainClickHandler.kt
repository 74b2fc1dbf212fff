package app.home.handlers

import com.valdevel.domain_common.data.MenuDomainDao
import id.fendador.feature_installer.ui.home.HomeFragment

/** Forwards a tapped primary menu item to the fragment. */
class MenuDomainClickHandler(
    private val fragment: HomeFragment
) : (MenuDomainDao) -> Unit {
    override fun invoke(menu: MenuDomainDao) {
        // Primary items open their menu URL directly, like secondary and other items.
        fragment.openMenuUrl(menu)
    }
}
