/*
 * Stateless singleton callback that opens the request services screen for a category from the
 * given fragment, always passing EmptyAction as the third argument.
 */
package app.home.handlers

import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment
import com.valdevel.feature_garrodor.ui.create.services.EmptyAction

/** Hands a category from a [BaseAppFragment] to the request services screen. */
object RequestServicesNavigator : (BaseAppFragment, CategoryDomainDao) -> Unit {
    override fun invoke(p1: BaseAppFragment, p2: CategoryDomainDao) {
        CreateRequestServicesFragment.openCategory(p1, p2, EmptyAction)
    }
}
