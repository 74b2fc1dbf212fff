/*
 * Posts the previous month's report through updateDranoZo and, on success, hands off to
 * SaveFavoriteNonPbjtCoroutine, which clears the loading state. It shares submittedId,
 * submitResult and the loading flag with the view model. Loading starts first, and submittedId
 * blocks a repeat post. A failure posts an ErrorResult, and no connection stops loading.
 */
package dranozo

import coroutine.CoroutineUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import loading.LoadingStarter
import loading.LoadingStopper
import app.ui.callbacks.ErrorResult
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import java.math.BigDecimal
import java.util.Calendar

/**
 * Post Data (Non-PBJT) Coroutine
 */
class PostDataNonPbjtCoroutine(
    private val viewModel: DranoZoViewModel,
    private val welreTixId: Long,
    private val categoryId: Int,
    private val typeId: Int,
    private val description: String,
    private val amount: BigDecimal,
    private val taxAmount: BigDecimal
) {
    suspend fun execute() {
        LoadingStarter.start(viewModel.submitResult)
        CoroutineUtils.delay(100L)
        // A nonzero submittedId means the report was already posted, so no second post is sent; loading
        // is cleared and the call returns.
        if (viewModel.submittedId != 0) {
            viewModel.setLoading(false)
            return
        }
        // Calendar.MONTH counts from zero, so one is added. Run in January, the shifted calendar
        // is December of the year before, which gives month 12 and that earlier year.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val month = lastMonth.get(Calendar.MONTH) + 1
        val year = lastMonth.get(Calendar.YEAR)
        val result = viewModel.taxRepository.updateDranoZo(
            welreTixId,
            categoryId,
            typeId,
            description,
            year,
            month,
            amount,
            taxAmount,
            viewModel.getSelectedWelreTix()?.id
        )
        // A Success whose ticketId is null leaves submittedId at 0, so the guard above will not
        // stop a second post. Result types other than the three checked here leave loading
        // running.
        if (result is Success) {
            val report = result.data as DranoZoDomainDao
            // Keeping this id makes later calls stop at the submittedId check above.
            viewModel.submittedId = report.ticketId ?: 0
            viewModel.executeUseCase { SaveFavoriteNonPbjtCoroutine(viewModel).execute() }
        }
        if (result is Failure) {
            viewModel.submitResult.postValue(ErrorResult(result.httpError.throwable))
        }
        if (result is NoConnection) {
            LoadingStopper.stop(viewModel.submitResult)
        }
    }
}
