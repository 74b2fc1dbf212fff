/*
 * A no-argument callback that reruns searchSolmeDor with whatever state the fragment currently
 * holds.
 */
package app.welretix.solmedor

import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment

class ReloadSolmeDorListAction(
    private val fragment: SearchSolmeDorFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.searchSolmeDor()
    }
}
