/*
 * Starts the operational-hour lookup for a chosen category, whose states are shown by
 * OperationalHourStateHandler.
 */
package app.home.handlers

import app.operational.LoadOperationalHourTask
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import id.fendador.feature_installer.ui.home.HomeFragment

/** Starts fetching operational hours for a selected category. */
class CategorySelectedHandler(
    private val fragment: HomeFragment
) : (CategoryDomainDao) -> Unit {
    override fun invoke(category: CategoryDomainDao) {
        // The observer is attached before the task starts.
        fragment.operationalHourViewModel
            .hoursLiveData
            .observe(fragment, OperationalHourStateHandler(fragment))
        // Stored before the task runs because the success handler reads the category name from the
        // fragment for the dialog title.
        fragment.category = category
        fragment.operationalHourViewModel
            .executeUseCase(
                LoadOperationalHourTask(
                    fragment.operationalHourViewModel,
                    category.id
                )
            )
    }
}
