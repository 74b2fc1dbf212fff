/*
 * Checks a tapped favourite against the local government list from the session store and posts the
 * outcome to favoriteSelection. The selection is set to loading, then the function waits 100 ms
 * before fetching with false and the default query. A Success containing a matching entry posts
 * the favourite itself, and a Success with no match posts a generic error. A Failure posts the
 * HTTP error's throwable, and NoConnection returns the selection to idle.
 */
package feature.favorite

import constants.AppConstants
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.ui.loading.loading
import app.ui.loading.idle
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import com.valdevel.core.ValdevelApp
import com.valdevel.core.R
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.AllaToDao
import com.valdevel.feature_garrodor.ui.favorite.FavoriteViewModel
import kotlinx.coroutines.delay

suspend fun getFavoriteCoroutine(
    viewModel: FavoriteViewModel,
    allaToDao: AllaToDao
) {

    viewModel.favoriteSelection.loading()
    delay(100)

    val preferenceStore = viewModel.sessionStore

    val fetchLocalGovtResult = preferenceStore.getLocalGovts(false, AppConstants.DEFAULT_QUERY)
    if (fetchLocalGovtResult is Success) {
        val contactDomains = fetchLocalGovtResult.data as List<LocalGovtDomainDao>
        // Example: entries with ids A and B against a favourite whose kabkotId is B leave one
        // match.
        val filteredGovts = contactDomains.filter {
            it.kabupatenKotaId == allaToDao.kabkotId
        }

        if (filteredGovts.isNotEmpty()) {
            viewModel.favoriteSelection.setValue(SuccessResult(allaToDao))
        } else {
            viewModel.favoriteSelection.setValue(ErrorResult(Throwable(ValdevelApp.appContext().getString(R.string.error_message_something_went_wrong))))
        }

    }

    if (fetchLocalGovtResult is Failure) {
        viewModel.favoriteSelection.setValue(ErrorResult(fetchLocalGovtResult.httpError.throwable))
    }

    if (fetchLocalGovtResult is NoConnection) {
        viewModel.favoriteSelection.idle()
    }

}

/** The fetch of one tapped favourite as the fragment hands it to executeUseCase. */
class GetFavoriteCoroutine(
    private val viewModel: FavoriteViewModel,
    private val allaToDao: AllaToDao,
    private val completion: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    /**
     * Delegates to getFavoriteCoroutine with the stored view model and favourite.
     */
    override suspend fun invoke() = getFavoriteCoroutine(viewModel, allaToDao)
}
