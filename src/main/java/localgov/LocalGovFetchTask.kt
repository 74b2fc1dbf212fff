package localgov

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import com.valdevel.feature_utils.ui.localGovt.LocalGovViewModel

/**
 * Fetches the local governments for query into allDomains and publishes the full list through
 * filterDomains; a failure posts its error, no connection posts idle.
 */
class LocalGovFetchTask(
    private val viewModel: LocalGovViewModel,
    private val isForceUpdate: Boolean,
    private val query: String,
    cont: Any? = null
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.searchResult.setValue(LoadingResult())
        when (val result = viewModel.repository.getLocalGovts(isForceUpdate, query)) {
            is Success -> {
                viewModel.allDomains.clear()
                viewModel.allDomains.addAll(result.data)
                viewModel.filterDomains(null)
            }
            is Failure -> viewModel.searchResult.setValue(ErrorResult(result.httpError.throwable))
            is NoConnection -> viewModel.searchResult.setValue(IdleResult())
        }
    }
}
