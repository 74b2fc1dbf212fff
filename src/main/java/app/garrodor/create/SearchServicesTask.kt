/*
 * Calls the server only when reset is true or the cached list is empty, and posts Loading first.
 * An IOException posts Idle and a Failure posts the error, and both end the task before any
 * filtering. Otherwise the cache is rebuilt from the answer. filterCategories then runs on
 * whichever list is held.
 */
package app.garrodor.create

import app.cache2.CategoryByKabKotaRequest
import app.cache2.SmartgovLiteRepository
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.ticket.TicketEndpoints
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import org.koin.core.context.GlobalContext
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Loads the services (ticket categories) of a regency or city into filteredCategories, keeps only
 * the given ids when there are any (the next services of a chain), then narrows them by the
 * chosen department and the search text (CreateMyRequestViewModel.filterCategories).
 */
class SearchServicesTask(
    private val viewModel: CreateMyRequestViewModel,
    private val reset: Boolean,
    private val kabupatenKotaId: Int,
    private val opd: OpdDomainDao?,
    private val categoryId: Int?,
    private val ids: List<Int>?,
    private val passData: String?,
    private val query: String?,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // With reset false and a non-empty cache, no request is made and only the final filter
        // runs, so a new search text reuses the loaded services.
        if (reset || viewModel.filteredCategories.isEmpty()) {
            // setValue is LiveData's main-thread setter, so this task must run on the main thread.
            viewModel.categoriesLiveData.setValue(LoadingResult())
            val result = try {
                // The request asks for page 1 with the stored USER_TOKEN and the given categoryId.
                CategoryByKabKotaRequest(
                    GlobalContext.get().get<SmartgovLiteRepository>(),
                    TicketEndpoints.getTicketCategoriesUlr(kabupatenKotaId),
                    Ref.ObjectRef<String>().also { it.element = PreferenceStore.getString("USER_TOKEN") },
                    Ref.ObjectRef<Int?>(), 1, categoryId, null, null, "services"
                ).invoke()
            } catch (e: IOException) {
                // No network ends in the idle state and leaves filteredCategories as it was.
                viewModel.categoriesLiveData.setValue(IdleResult())
                return
            }
            if (result is Failure) {
                // Returning here keeps the previous list and skips filterCategories.
                viewModel.categoriesLiveData.setValue(ErrorResult(result.httpError.throwable))
                return
            }
            // Cleared only after an answer that is not a Failure, so failed loads keep the earlier
            // services.
            viewModel.filteredCategories.clear()
            (result as Success).data?.filterNotNull()?.filterTo(viewModel.filteredCategories) {
                // Null or empty ids keep every non-null category; for example, ids [4, 7] keep
                // only categories 4 and 7.
                ids.isNullOrEmpty() || it.id in ids
            }
        }
        // Runs on both the cached and the freshly loaded path.
        viewModel.filterCategories(query, opd)
    }
}
