/*
 * Retry callback that reloads the chain services fragment's ticket detail.
 */
package listeners

import com.valdevel.feature_garrodor.ui.create.services.ChainServicesFragment

class ChainRetryAction(
    private val f: ChainServicesFragment
) : () -> Unit {
    override fun invoke() = f.loadTicketDetail()
}
