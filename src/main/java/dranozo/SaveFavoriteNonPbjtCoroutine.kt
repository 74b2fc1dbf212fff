/*
 * Adds a favorite through favoriteApi.addAllaTo after a non-PBJT report is posted. It ends the
 * loading state in each result case it handles.
 */
package dranozo

import android.text.TextUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel

/**
 * Save Favorite (Non-PBJT) Coroutine
 */
class SaveFavoriteNonPbjtCoroutine(
    private val viewModel: DranoZoViewModel
) {
    suspend fun execute() {
        // If label, objectName or identity is empty, nothing is sent and loading is cleared at
        // once.
        if (TextUtils.isEmpty(viewModel.label) || TextUtils.isEmpty(viewModel.objectName) || TextUtils.isEmpty(viewModel.identity)) {
            viewModel.setLoading(false)
            return
        }
        val result = viewModel.favoriteApi.addAllaTo(
            viewModel.label,
            viewModel.objectName,
            viewModel.kabupatenKotaId,
            viewModel.identity,
            viewModel.periodId
        )
        // Success, Failure and NoConnection all just clear loading. Any other result type leaves
        // it on.
        if (result is Success) {
            result.data as Boolean
            viewModel.setLoading(false)
        }
        if (result is Failure) {
            viewModel.setLoading(false)
        }
        if (result is NoConnection) {
            viewModel.setLoading(false)
        }
    }
}
