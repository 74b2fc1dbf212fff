package feature.favorite

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.R
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.AllaToDao
import com.valdevel.feature_garrodor.ui.favorite.FavoriteViewModel
import kotlinx.coroutines.delay

/**
 * Favorites are appended to viewModel.favorites and not replaced, so repeated searches add up
 * entries. The state shows only the latest batch.
 */
suspend fun searchFavoriteCoroutine(viewModel: FavoriteViewModel) {

    // 1. Validasi & Ambil Data Wilayah Aktif
    val areaId = PreferenceStore.getString("SELECTED_AREA")
    // A blank id and a failed lookup both give null. Either way the function ends with a retry
    // error before loading is shown.
    val localGovtDomainDao: LocalGovtDomainDao? = if (!TextUtils.isEmpty(areaId)) {
        try {
            ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, areaId) as LocalGovtDomainDao?
        } catch (e: Exception) { e.printStackTrace(); null }
    } else null

    if (localGovtDomainDao == null) {
        viewModel.favoriteState.value = ErrorResult(Throwable(ValdevelApp.appContext().getString(R.string.error_message_something_went_wrong_please_try_again)))
        return
    }

    // 2. Set State Loading
    viewModel.favoriteState.value = LoadingResult()
    delay(100)

    // 3. Ambil ulang data wilayah aktif
    val currentAreaId = PreferenceStore.getString("SELECTED_AREA")
    // If the area was cleared during the delay, this is null and the repository receives a null
    // kabupaten id.
    val freshLocalGovtDomainDao: LocalGovtDomainDao? = if (!TextUtils.isEmpty(currentAreaId)) {
        try {
            ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, currentAreaId) as LocalGovtDomainDao?
        } catch (e: Exception) { e.printStackTrace(); null }
    } else null

    // 4. Panggil Repository untuk Ambil Daftar Favorit
    val result = viewModel.repository.getFavoriteDomains(freshLocalGovtDomainDao?.kabupatenKotaId)

    // 5. Handle Hasil Fetching
    if (result is Success) {
        val allaToDaoList = result.data as List<AllaToDao>

        // Tambahkan hasil ke list internal ViewModel
        viewModel.favorites.addAll(allaToDaoList)

        // Update UI dengan list terbaru
        viewModel.favoriteState.value = SuccessResult(allaToDaoList)
    }

    // Any other result, such as NoConnection, posts the generic error.
    if (result is Failure) {
        viewModel.favoriteState.value = ErrorResult(result.httpError.throwable)
    } else if (result !is Success) {
        viewModel.favoriteState.value = ErrorResult(Throwable(ValdevelApp.appContext().getString(R.string.error_message_something_went_wrong_please_try_again)))
    }
}

/** The favourites search as the fragment hands it to executeUseCase. */
class SearchFavoriteCoroutine(
    private val viewModel: FavoriteViewModel,
    private val completion: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = searchFavoriteCoroutine(viewModel)
}
