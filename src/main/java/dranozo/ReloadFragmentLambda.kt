package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

/**
 * Callback for the income guide dialog; calls DranoZoFragment.observeAndLoadDraft.
 */
class ReloadFragmentLambda(
    private val fragment: DranoZoFragment
) : Function0<Unit> {
    /**
     * Runs as the dialog callback and reloads the draft into this same fragment.
     */
    override fun invoke() {
        fragment.observeAndLoadDraft()
    }
}
