package app.garrodor.detail

import api.LoketApiService
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.ResultState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import com.valdevel.form_builder.WidgetBuilder
import org.koin.core.context.GlobalContext
import kotlin.coroutines.Continuation

/** Posts a request's outcome: its data, its error, or idle when there is no connection. */
internal fun <T> MutableLiveData<ResultState<T>>.post(result: Result<T>) {
    setValue(when (result) {
        is Success -> SuccessResult(result.data)
        is Failure -> ErrorResult(result.httpError.throwable)
        is NoConnection -> IdleResult()
    })
}

/** Loads the ticket that the detail screen shows. */
class InitDetailCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val ticketId: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.ticketResult.setValue(LoadingResult())
        viewModel.ticketResult.post(viewModel.repository.getTicket(ticketId))
    }
}

/** Loads the next page of the ticket's comments after those already held. */
class GetCommentsCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val ticketId: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.commentListResult.setValue(LoadingResult())
        val result = GlobalContext.get().get<LoketApiService>().getComments(ticketId, viewModel.comments.size, PAGE_SIZE)
        if (result is Success) viewModel.comments.addAll(result.data.comments)
        viewModel.commentListResult.post(result)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}

/** Loads the ticket's disposition history, which the history dialog lists. */
class GetHistoryCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val ticketId: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.historyResult.setValue(LoadingResult())
        val result = viewModel.repository.getTicketHistory(ticketId, 1)
        if (result is Success) {
            viewModel.ticketHistories.clear()
            viewModel.ticketHistories.addAll(result.data)
        }
        viewModel.historyResult.post(result)
    }
}

/** Loads the tax report behind a report ticket, whose documents the detail lists. */
class CallDranoZoCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val id: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.reportResult.setValue(LoadingResult())
        viewModel.reportResult.post(viewModel.session.getDranoZo(id))
    }
}

/** Loads the PBB service request behind a PBB ticket, in the selected area. */
class CallPbbServicesCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val id: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.pbbRequestResult.setValue(LoadingResult())
        val area = try {
            ValdevelApp.gson.fromJson(PreferenceStore.getString("SELECTED_AREA"), LocalGovtDomainDao::class.java)
        } catch (e: Exception) {
            null
        }
        viewModel.pbbRequestResult.post(viewModel.session.getPbbRequestService(area?.kabupatenKotaId ?: 0, id))
    }
}

/** Writes the loaded area elements back into the rendered form. */
class ApplyElementsToFormCoroutine(
    private val elements: List<Any>,
    private val renderer: WidgetBuilder,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend kotlinx.coroutines.CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        for (element in elements) {
            if (element is com.valdevel.domain_form_builder.data.ElementDomainDao) renderer.updateOptionsSpinner(element)
        }
    }
}

/** The history again, for the tracking view (the ticket's status is not needed to load it). */
class CallDispositionHistoryCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val ticketId: Int,
    @Suppress("UNUSED_PARAMETER") status: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = GetHistoryCoroutine(viewModel, ticketId, null).invoke()
}
