/*
 * Captures a position, so that calling it later passes that position to the fragment's
 * onWelreTixDeleted.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class FragmentPositionAction(private val fragment: DranoZoFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        fragment.onWelreTixDeleted(position)
    }
}
