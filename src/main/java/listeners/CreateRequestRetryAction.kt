/*
 * Retry callback, passed to the no-internet sheet, that reloads the fragment's categories.
 */
package listeners

import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment

class CreateRequestRetryAction(
    private val f: CreateRequestServicesFragment
) : () -> Unit {
    override fun invoke() = f.loadCategories()
}
