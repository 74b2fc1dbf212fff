/*
 * Requests a tax stimulus calculation for one object and identity for the previous calendar month,
 * and publishes the outcome on the view model's calculationResult. The loading state is started
 * first. The repository's Success, Failure or NoConnection outcome then decides what happens: the
 * data is posted, the HTTP error's throwable is posted, or loading is stopped.
 */
package dranozo

import loading.LoadingStarter
import loading.LoadingStopper
import coroutine.CoroutineUtils
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import java.math.BigDecimal
import java.util.Calendar

class CallSolmeDorTaxStimulusCalculation(
    private val viewModel: DranoZoViewModel,
    private val objectId: Int,
    private val identityNumber: String,
    private val baseAmount: BigDecimal,
    private val stimulusAmount: BigDecimal
) {

    suspend operator fun invoke() {
        LoadingStarter.start(viewModel.calculationResult)

        CoroutineUtils.delay(100)

        // The calculation is requested for the previous month
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so month adds 1. From January, add(-1) rolls back to
        // December of the previous year, which gives month 11 + 1 = 12 and a year one lower.
        calendar.add(Calendar.MONTH, -1)
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1

        when (
            val result = viewModel.taxRepository.calculateTaxStimulus(
                objectId,
                identityNumber,
                year,
                month,
                baseAmount,
                stimulusAmount
            )
        ) {
            is Success -> {
                val data = result.data
                viewModel.calculationResult.postValue(SuccessResult(data))
            }
            is Failure -> {
                val http = result.httpError
                viewModel.calculationResult.postValue(ErrorResult(http.throwable))
            }
            is NoConnection -> LoadingStopper.stop(viewModel.calculationResult)
        }
    }
}
