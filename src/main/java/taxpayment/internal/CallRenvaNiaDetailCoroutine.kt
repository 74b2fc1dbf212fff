/*
 * Looks up the local governments, takes the first one whose kabupatenKotaId matches the argument,
 * stores the inquiry inputs on the view model and hands off to getRenvaNia. Progress and outcome
 * go to model.inquiryState. Loading is posted first. An error or idle result follows when the
 * lookup fails or finds no match. saveFavoriteCoroutine reads the fields written here, so this
 * call must run before it for a favorite to be stored.
 */
package taxpayment.internal

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import constants.AppConstants
import coroutine.CoroutineUtils
import loading.LoadingStarter
import messages.ErrorMessages
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult

suspend fun callRenvaNiaDetailCoroutine(
    model: TaxPaymentViewModel,
    npwpd: String,
    taxType: String,
    taxYear: Int,
    kabupatenKotaId: Int,
    objectType: String,
    periodCode: String,
    isFavorite: Boolean
) {
    // Posts the loading state before the 100 ms pause and the repository call, so observers see
    // loading before any outcome.
    LoadingStarter.start(model.inquiryState)
    CoroutineUtils.delay(100L)

    val localGovtResult = model.paymentRepository.getLocalGovts(
        false,
        AppConstants.e
    )

    if (localGovtResult is Success<*>) {
        val favorites =
            (localGovtResult as Success<List<LocalGovtDomainDao>>).data
        // Matches keep list order. With ids 3, 7, 7 and kabupatenKotaId 7, the first entry with 7
        // is the one used below.
        val filteredFavorites = ArrayList<Any>()

        // Keep only the local governments of the requested regency/city.
        for (favorite in favorites) {
            if (favorite.kabupatenKotaId == kabupatenKotaId) {
                filteredFavorites.add(favorite)
            }
        }

        if (filteredFavorites.isNotEmpty()) {
            val selectedFavorite = filteredFavorites[0] as LocalGovtDomainDao
            // saveFavoriteCoroutine reads these fields and skips saving when inquiryNumber,
            // paymentCode or welreTixId is empty.
            model.inquiryNumber = npwpd
            model.paymentCode = selectedFavorite.name ?: ""
            model.taxYear = selectedFavorite.kabupatenKotaId
            model.welreTixId = taxType
            model.paymentMonth = taxYear
            model.getRenvaNia(
                kabupatenKotaId,
                objectType,
                periodCode,
                isFavorite
            )
        } else {
            // A successful lookup with no entry for the regency/city is reported as an unknown
            // error.
            model.inquiryState.postValue(ErrorResult<InquiryDomainDao>(
                Throwable(ErrorMessages.unknownError())
            ))
        }
    }

    if (localGovtResult is Failure) {
        val httpError = (localGovtResult as Failure).httpError
        model.inquiryState.postValue(ErrorResult<InquiryDomainDao>(httpError.throwable))
    }

    if (localGovtResult is NoConnection) {
        // No connection ends in the idle state, which InquiryStateHandler shows with a reload
        // action.
        model.inquiryState.postValue(IdleResult())
    }
}
