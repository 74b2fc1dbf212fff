/*
 * Searches tax objects by status and query and publishes the resulting list to the view model's
 * searchSolmeDorState. A null or empty query posts an empty success at once, with no loading state
 * and no repository call. Otherwise the state is marked as loading and the repository is queried.
 * Success data is narrowed and sorted before posting, a failure posts its throwable, and no
 * connection only stops loading.
 */
package app.welretix.solmedor

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.ui.loading.LoadingStarter
import app.ui.loading.LoadingStopper
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorViewModel
import kotlinx.coroutines.delay

class SearchSolmeDorCoroutine(
    private val query: String?,
    private val viewModel: SearchSolmeDorViewModel,
    private val status: Int,
    private val typeJenis: String?
) {

    suspend operator fun invoke() {
        if (query.isNullOrEmpty()) {
            viewModel.searchSolmeDorState.postValue(SuccessResult(arrayListOf()))
            return
        }

        LoadingStarter.start(viewModel.searchSolmeDorState)
        delay(100)
        when (val result = viewModel.calculationRepository.searchTaxObjects(status, query)) {
            is Success -> {
                var data = result.data
                // Keeps only entries whose statusObjekPajak is 1, whatever status value was passed
                // to the search.
                data = data.filter { it.statusObjekPajak == 1 }

                data = if (data.isNotEmpty()) {
                    // Sorts ascending by identitasObjekPajak; compareBy places null ids before
                    // non-null ones.
                    data.sortedWith(compareBy<WelreTixDomainDao> { it.identitasObjekPajak })
                } else {
                    data
                }

                val context = ValdevelApp.context
                if (typeJenis == context.getString(R.string.sptpd_report)) {
                    viewModel.searchSolmeDorState.postValue(SuccessResult(data))
                } else {
                    viewModel.searchSolmeDorState.postValue(SuccessResult(data))
                }
            }
            is Failure -> {
                viewModel.searchSolmeDorState.postValue(ErrorResult(result.httpError.throwable))
            }
            is NoConnection -> {
                LoadingStopper.stop(viewModel.searchSolmeDorState)
            }
        }
    }
}
