/*
 * Starts posting the report through viewModel.executeUseCase and picks the flow from
 * FEATURE_TOGGLE_NON_PBB. The toggle is read on every call to execute, so a change takes effect on
 * the next post. Both branches get the same seven constructor values unchanged, so a new field
 * must be added to both calls.
 */
package dranozo

import app.constants.AppConstants
import app.toggle.FeatureToggle
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import java.math.BigDecimal

/**
 * Post Data Coroutine
 *
 * Picks the posting flow depending on a feature toggle.
 */
class PostDataCoroutine(
    private val viewModel: DranoZoViewModel,
    private val welreTixId: Long,
    private val categoryId: Int,
    private val typeId: Int,
    private val description: String,
    private val amount: BigDecimal,
    private val taxAmount: BigDecimal
) {
    suspend fun execute() {
        // When the toggle is on, sendImagePbjtCoroutine gets these values. When it is off, a
        // PostDataNonPbjtCoroutine is built with them and executed.
        if (FeatureToggle.isEnabled(AppConstants.FEATURE_TOGGLE_NON_PBB)) {
            viewModel.executeUseCase {
                sendImagePbjtCoroutine(
                    viewModel,
                    welreTixId,
                    categoryId,
                    typeId,
                    description,
                    amount,
                    taxAmount
                )
            }
        } else {
            viewModel.executeUseCase {
                PostDataNonPbjtCoroutine(
                    viewModel,
                    welreTixId,
                    categoryId,
                    typeId,
                    description,
                    amount,
                    taxAmount
                ).execute()
            }
        }
    }
}
