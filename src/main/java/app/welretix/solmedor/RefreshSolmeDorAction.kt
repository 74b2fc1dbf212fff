/*
 * A no-argument callback that only hides the fragment's progress indicator and starts no search.
 */
package app.welretix.solmedor

import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment

class RefreshSolmeDorAction(
    private val fragment: SearchSolmeDorFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.hideProgress()
    }
}
