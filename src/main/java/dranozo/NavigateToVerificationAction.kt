/*
 * Hides the fragment's progress, then opens the verification screen with a bundle that holds two
 * values: the displayed tax number, with its label prefix removed, and kabupatenKotaId.
 */
package dranozo

import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class NavigateToVerificationAction(
    private val fragment: DranoZoFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.apply {
            hideProgress()
            // The case-sensitive "label: " prefix is removed, so "label: 123" becomes "123".
            val name = binding.welreTixLayout.tvNpwpd.text.toString()
                .replace(ValdevelApp.getContext().getString(R.string.nopd) + ": ", "", false)
            val bundle = bundleOf(
                getString(R.string.pass_data) to name,
                getString(R.string.pass_id) to kabupatenKotaId
            )
            // Navigation is skipped when the fragment has no view.
            if (view != null) {
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_report_to_verif, bundle, null as NavOptions?)
            }
        }
    }
}
