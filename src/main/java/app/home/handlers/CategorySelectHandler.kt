/*
 * Turns a chosen category into the start of the request services flow, passing the fragment's
 * create-request view model, a reload action that re-observes that view model, and the navigator
 * that opens the category.
 */
package app.home.handlers

import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment
import id.fendador.feature_installer.ui.home.HomeFragment

/** Starts the request flow for the chosen category. */
class CategorySelectHandler(
    private val fragment: HomeFragment
) : (CategoryDomainDao) -> Unit {
    override fun invoke(category: CategoryDomainDao) {
        CreateRequestServicesFragment.selectCategory(
            fragment,
            category,
            fragment.createRequestViewModel,
            ReloadAfterRequestAction(fragment),
            RequestServicesNavigator
        )
    }
}
