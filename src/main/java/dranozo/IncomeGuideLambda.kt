package dranozo

import app.res.DateUtils
import com.valdevel.feature_tax_object.R
import utils.GuideUtils
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import java.util.Calendar

/**
 * Shows the total income guide dialog for the previous month.
 */
class IncomeGuideLambda(
    private val fragment: DranoZoFragment
) : Function0<Unit> {
    override fun invoke() {
        // Get last month formatted as "MMMM yyyy"
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // The month name follows the default locale. A run in any January shows December of the
        // previous year.
        val dateFormatted = DateUtils.format(lastMonth.timeInMillis, "MMMM yyyy")
        // The dialog handle is kept on the fragment, and the reload callback runs when the dialog
        // fires it.
        fragment.nopdSearchHelper = GuideUtils.create(
            fragment.binding.incomeGuideText,
            null,
            fragment.getString(R.string.total_income_guide_desc, dateFormatted),
            ReloadFragmentLambda(fragment)
        )
    }
}
