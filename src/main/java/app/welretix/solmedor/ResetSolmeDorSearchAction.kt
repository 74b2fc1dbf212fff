/*
 * A no-argument callback whose only action is calling the fragment's searchSolmeDor.
 */
package app.welretix.solmedor

import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment

class ResetSolmeDorSearchAction(
    private val fragment: SearchSolmeDorFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.searchSolmeDor()
    }
}
