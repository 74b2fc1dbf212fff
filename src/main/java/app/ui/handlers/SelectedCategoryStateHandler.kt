/*
 * Handles the selected-category request for a CreateMyRequestFragment. On success, the category's
 * opdName becomes the subtitle, the toolbar is reset with the service name and that subtitle, and
 * attachments are loaded. Error and idle mark the fragment as in error and show a sheet instead.
 */
package app.ui.handlers

import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

class SelectedCategoryStateHandler(private val receiver: Any) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        val fragment = receiver as CreateMyRequestFragment
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                val categoryDomainDao = state.value as CategoryDomainDao
                fragment.subtitle = categoryDomainDao.opdName
                fragment.setToolbarDefaults(fragment.serviceName, fragment.subtitle, 0)
                // Attachments load only after the category arrives, so a failed category request
                // never reaches loadAttachments.
                fragment.loadAttachments()
            }
            is ErrorResult -> {
                fragment.hideOverlay()
                fragment.isErrorState = true
                fragment.showErrorMessage(state.error, NoInternetCallback(fragment))
            }
            is IdleResult -> {
                // Idle is handled as no internet, and its sheet gets ExitCallback, while an error
                // result gets NoInternetCallback.
                fragment.hideOverlay()
                fragment.isErrorState = true
                fragment.showNoInternetSheet(ExitCallback(fragment))
            }
        }
    }
}
