/*
 * Opens the detail screen for the fragment's current welreTix item. It does nothing when no item
 * is set or when the item's identitasObjekPajak is null or empty.
 */
package app.welretix.solmedor

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment

class OpenSolmeDorDetailAction(
    private val fragment: SearchSolmeDorFragment
) : Function0<Unit> {

    override fun invoke() {
        val fragment = fragment
        val item = fragment.welreTix ?: return
        val id = item.identitasObjekPajak
        if (id.isNullOrEmpty()) return
        SolmeDorFragment.openDetail(fragment, id, item)
    }
}
