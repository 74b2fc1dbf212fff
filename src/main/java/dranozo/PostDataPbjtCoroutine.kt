/*
 * Posts the previous month's report with its attachments through updateWelreTixReport. On success
 * it records the ticket id, tracks three keys in PreferenceStore and runs
 * SaveFavoritePbjtCoroutine, which posts the SuccessResult. Loading is started on submitResult
 * first. A failure posts an ErrorResult, and no connection stops loading. This flow has no
 * submittedId check, so each call sends a new post.
 */
package dranozo

import coroutine.CoroutineUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import loading.LoadingStarter
import loading.LoadingStopper
import app.ticket.TicketEndpoints
import app.ui.callbacks.ErrorResult
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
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
    suspend fun execute() {
        LoadingStarter.start(viewModel.submitResult)
        CoroutineUtils.delay(100L)
        
        // The month is the zero-based Calendar.MONTH plus one, sent as text without padding. Run
        // in March, it is sent as "2".
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val month = lastMonth.get(Calendar.MONTH) + 1
        val year = lastMonth.get(Calendar.YEAR)
        
        // With no selected welreTix, an empty WelreTixDomainDao is passed instead of null.
        val result = viewModel.taxRepository.updateWelreTixReport(
            welreTixId,
            categoryId,
            typeId,
            description,
            year,
            "$month",
            viewModel.getSelectedWelreTix() ?: WelreTixDomainDao(),
            amount,
            taxAmount,
            viewModel.getAttachmentsOrEmpty()
        )
        if (result is Success) {
            // The request the report became, which the screen opens once the report is sent.
            viewModel.submittedId = (result.data as DranoZoDomainDao).ticketId ?: 0
            // These three tracking calls run only on Success, and before the favorite is saved.
            PreferenceStore.track(x0_2.g())
            PreferenceStore.track("tickets/search")
            PreferenceStore.track(TicketEndpoints.citizenTicketsUrl)
            viewModel.executeUseCase { SaveFavoritePbjtCoroutine(viewModel).execute() }
        }
        if (result is Failure) {
            viewModel.submitResult.postValue(ErrorResult(result.httpError.throwable))
        }
        if (result is NoConnection) {
            LoadingStopper.stop(viewModel.submitResult)
        }
    }
}
