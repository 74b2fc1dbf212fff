/*
 * Finishes the PBJT post flow. When label, objectName and identity are all non-empty, it adds a
 * favorite, then posts SuccessResult(true) to submitResult. The favorite request runs inside
 * CoroutineUtils.runTask through the inner class.
 */
package dranozo

import android.text.TextUtils
import coroutine.CoroutineUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel

/**
 * Save Favorite (PBJT) Coroutine
 */
class SaveFavoritePbjtCoroutine(
    private val viewModel: DranoZoViewModel
) {
    suspend fun execute() {
        if (!TextUtils.isEmpty(viewModel.label) && !TextUtils.isEmpty(viewModel.objectName) && !TextUtils.isEmpty(viewModel.identity)) {
            CoroutineUtils.runTask { SaveFavoritePbjtInnerCoroutine(viewModel).execute() }
        }
        // Success is reported whether or not the favorite was saved
        viewModel.submitResult.postValue(SuccessResult(true))
    }
    
    /**
     * Inner coroutine that adds the favorite
     */
    private class SaveFavoritePbjtInnerCoroutine(
        private val viewModel: DranoZoViewModel
    ) {
        /**
         * Sends label, objectName, kabupatenKotaId, identity and periodId to addAllaTo. The
         * outcome changes no view model state, so a failed favorite is never shown.
         */
        suspend fun execute() {
            val result = viewModel.favoriteApi.addAllaTo(
                viewModel.label,
                viewModel.objectName,
                viewModel.kabupatenKotaId,
                viewModel.identity,
                viewModel.periodId
            )
            if (result is Success) {
                // This cast throws ClassCastException if a Success holds anything other than a
                // Boolean.
                result.data as Boolean
            }
            if (result is Failure) {
                // Failure - do nothing
            }
            if (result is NoConnection) {
                // No connection - do nothing
            }
        }
    }
}
