/*
 * When invoked, it calls fetchSolmeDorWelreTix on the wrapped fragment.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class ReportFragmentAction8(private val fragment: DranoZoFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.fetchSolmeDorWelreTix()
    }
}
