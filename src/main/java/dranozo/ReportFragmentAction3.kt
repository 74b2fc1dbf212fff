/*
 * A callback that hides progress, sets fromDeepLink to true, and then hands the fragment to
 * exitFragment.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class ReportFragmentAction3(private val fragment: DranoZoFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.hideProgress()
        fragment.fromDeepLink = true
        DranoZoFragment.exitFragment(fragment)
    }
}
