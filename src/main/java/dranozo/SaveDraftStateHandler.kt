package dranozo

import com.valdevel.component_base_feature.ViewState
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

/**
 * Forwards each ViewState to handleSaveState with this fragment.
 */
class SaveDraftStateHandler(val fragment: DranoZoFragment) : Function1<ViewState<*>, Unit> {
    override fun invoke(it: ViewState<*>) {
        fragment.handleSaveState(it)
    }
}
