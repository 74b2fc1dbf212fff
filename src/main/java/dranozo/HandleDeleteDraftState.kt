/*
 * Forwards every state it receives, unchanged, to DranoZoFragment.handleSaveState with this
 * fragment as receiver.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import app.ui.callbacks.ResultState

class HandleDeleteDraftState(private val receiver: DranoZoFragment) : (ResultState<*>) -> Unit {
    override fun invoke(root : ResultState<*>) {
        DranoZoFragment.handleSaveState(receiver, root)
    }
}
