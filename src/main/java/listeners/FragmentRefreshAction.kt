/*
 * Refresh callback that asks the Bogor create request fragment to reload its categories.
 */
package listeners

import com.valdevel.feature_garrodor.ui.create.services.BogorCreateRequestServicesFragment

class FragmentRefreshAction(
    private val f: BogorCreateRequestServicesFragment
) : () -> Unit {
    override fun invoke() = f.loadCategories()
}
