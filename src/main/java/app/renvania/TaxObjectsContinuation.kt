/*
 * Fetches the tax objects of the stored area through the repository from the view model's Koin
 * scope. It puts them into the view model's list and posts the outcome as a success, error or idle
 * state.
 */
package app.renvania

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel
import org.koin.core.component.get
import repository.WelreTixRepository

/** Loads the user's tax objects of the selected area into the view model's taxObjects and taxObjectsState. */
suspend fun taxObjectsContinuation(viewModel: RenvaNiaViewModel) {
  // A missing, unreadable or wrongly typed area becomes null rather than failing the load.
  val area = try {
    ValdevelApp.daoStore.find(LocalGovtDomainDao::class.java, PreferenceStore.getString("SELECTED_AREA")) as LocalGovtDomainDao?
  } catch (e: Exception) {
    null
  }
  // Without an area, the id -1 is sent.
  when (val result = viewModel.get<WelreTixRepository>().listTaxObjectsByOwner(area?.kabupatenKotaId ?: -1)) {
    is Success -> {
      // Clearing first replaces the list instead of appending to it.
      viewModel.taxObjects.clear()
      viewModel.taxObjects.addAll(result.data)
      viewModel.taxObjectsState.postValue(SuccessResult(result.data))
    }
    is Failure -> viewModel.taxObjectsState.postValue(ErrorResult(result.exception.throwable))
    else -> viewModel.taxObjectsState.postValue(IdleResult())
  }
}
