/*
 * A no-argument callback that passes its fragment to DranoZoFragment.validateAndSubmit.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class ReportFragmentAction1(private val fragment: DranoZoFragment) : Function0<Unit> {
    override fun invoke() {
        DranoZoFragment.validateAndSubmit(fragment)
    }
}
