/*
 * Retry callback that reloads categories on the Bogor create request services fragment.
 */
package listeners

import com.valdevel.feature_garrodor.ui.create.services.BogorCreateRequestServicesFragment

class FragmentRetryAction(
    private val f: BogorCreateRequestServicesFragment
) : () -> Unit {
    override fun invoke() = f.loadCategories()
}
