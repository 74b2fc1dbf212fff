package pbb

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.state.startLoading
import app.state.stopLoading
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.pbb.detail.PbbFragment
import com.valdevel.feature_tax_object.ui.pbb.detail.PbbViewModel
import app.filter.Result
import app.ui.callbacks.ResultState
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.Continuation
import app.dispatch.PreferenceStore
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import messages.ErrorMessages

/** Posts a repository answer to [state]: its data, its error, or idle when there was no connection. */
private fun <T> MutableLiveData<ResultState<T>>.postResult(result: Result<T>) {
    when (result) {
        is Success -> postValue(SuccessResult(result.data))
        is Failure -> postValue(ErrorResult(result.httpError.throwable))
        is NoConnection -> stopLoading()
    }
}

/**
 * The PBB object [welreTixId] among the user's PBB objects of the selected area that [passId] (the
 * object's NOP) names, into pbbListState.
 */
class FetchPbbDataCoroutine(
    private val viewModel: PbbViewModel,
    private val welreTixId: Int,
    private val passId: String?,
    continuation: Continuation<*>?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.pbbListState.startLoading()
        val area = PreferenceStore.getString("SELECTED_AREA")?.let { ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, it) }
        if (area == null) {
            viewModel.pbbListState.postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
            return
        }
        val result = viewModel.pbbRepository.listTaxObjects(area.kabupatenKotaId, passId.orEmpty())
        viewModel.pbbListState.postResult(if (result is Success) Success(result.data.filter { it.id == welreTixId }) else result)
    }
}

/** Adds the PBB object [identity] of area [kabKotId] to the user's objects; the answer goes to pbbFlagState. */
class RequestTaxObjectDetailCoroutine(
    private val viewModel: PbbViewModel,
    private val kabKotId: Int,
    private val identity: String,
    continuation: Continuation<*>?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.pbbFlagState.startLoading()
        viewModel.pbbFlagState.postResult(viewModel.pbbRepository.checkEligibility(kabKotId, identity))
    }
}

/** Retry of a failed load of the PBB object. */
class PbbRetryAction(private val fragment: PbbFragment) : () -> Unit {
    override fun invoke() = fragment.fetchPbbData()
}

/** Retry of the load after no connection. */
class PbbNoConnectionRetryAction(private val fragment: PbbFragment) : () -> Unit {
    override fun invoke() = fragment.fetchPbbData()
}

/** Retry after the server answered false to adding the object. */
class AddTaxObjectRetryAction(private val fragment: PbbFragment) : () -> Unit {
    override fun invoke() = PbbFragment.requestWelreTixDetail(fragment)
}

/** Retry after adding the object failed. */
class AddTaxObjectFailureRetryAction(private val fragment: PbbFragment) : () -> Unit {
    override fun invoke() = PbbFragment.requestWelreTixDetail(fragment)
}

/** Retry of adding the object after no connection. */
class AddTaxObjectNoConnectionRetryAction(private val fragment: PbbFragment) : () -> Unit {
    override fun invoke() = PbbFragment.requestWelreTixDetail(fragment)
}
