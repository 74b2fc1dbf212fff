package dranozo

import app.coroutine.CoroutineUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.LoadingStarter
import app.loading.LoadingStopper
import app.ticket.TicketEndpoints
import app.ui.callbacks.ErrorResult
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import com.google.android.play.core.assetpacks.x0_2
import java.math.BigDecimal
import java.util.Calendar

/**
 * Post Data (PBJT) Coroutine
 */
class PostDataPbjtCoroutine(
    private val viewModel: DranoZoViewModel,
    private val welreTixId: Long,
    private val categoryId: Int,
    private val typeId: Int,
    private val description: String,
    private val amount: BigDecimal,
    private val taxAmount: BigDecimal
) {
    /**
     * There is no draftId check here, so every call posts again, and the view model's attachments
     * are sent with the report.
     */
    suspend fun execute() {
        LoadingStarter.start(viewModel.loadingState)
        CoroutineUtils.delay(100L)
        
        // This is the previous calendar month, with the zero-based Calendar month shifted to the
        // range 1..12.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val month = lastMonth.get(Calendar.MONTH) + 1
        val year = lastMonth.get(Calendar.YEAR)
        
        val result = viewModel.repository.postDataPbjt(
            welreTixId,
            categoryId,
            typeId,
            description,
            year,
            month,
            amount,
            taxAmount,
            viewModel.selectedWelreTix?.id,
            viewModel.attachments
        )
        if (result is Success) {
            // The cast throws ClassCastException if the payload is another type, and the returned
            // report is not kept.
            result.data as DranoZoDomainDao
            // All three keys are tracked before the favorite save starts.
            PreferenceStore.track(x0_2.g())
            PreferenceStore.track("tickets/search")
            PreferenceStore.track(TicketEndpoints.citizenTicketsUrl)
            viewModel.executeUseCase { SaveFavoritePbjtCoroutine(viewModel).execute() }
        }
        // Only Failure reports an error. NoConnection just stops loading and shows no message.
        if (result is Failure) {
            viewModel.loadingState.postValue(ErrorResult(result.httpError.throwable))
        }
        if (result is NoConnection) {
            LoadingStopper.stop(viewModel.loadingState)
        }
    }
}
