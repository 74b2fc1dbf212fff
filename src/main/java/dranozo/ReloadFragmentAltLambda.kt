/*
 * Passes the callback on to the fragment's observeAndLoadDraft, with the same body as
 * ReloadFragmentLambda.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

/**
 * Callback that calls DranoZoFragment.observeAndLoadDraft.
 */
class ReloadFragmentAltLambda(
    private val fragment: DranoZoFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.observeAndLoadDraft()
    }
}
