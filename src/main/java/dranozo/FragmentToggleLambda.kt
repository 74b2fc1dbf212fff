package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import kotlin.jvm.internal.Ref

/**
 * Dialog callback that exits the fragment or reloads the draft.
 * 
 * Captures isFocused Ref.BooleanRef from the calling lambda
 */
class FragmentToggleLambda(
    private val isFocusedRef: Ref.BooleanRef, // The captured isFocused variable
    private val fragment: DranoZoFragment
) : Function0<Unit> {
    override fun invoke() {
        // The Ref is read when the dialog fires, not when the lambda was built, so the latest
        // isFocused value picks the branch.
        if (isFocusedRef.element) {
            DranoZoFragment.exitFragment(fragment)
        } else {
            DranoZoFragment.observeAndLoadDraft(fragment)
        }
    }
}
