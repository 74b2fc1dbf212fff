/*
 * Reload callback that reloads categories on the create request services fragment.
 */
package listeners

import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment

class CreateRequestReloadAction(
    private val f: CreateRequestServicesFragment
) : () -> Unit {
    override fun invoke() = f.loadCategories()
}
