/*
 * Reloads the chain services fragment's ticket detail whenever this callback is invoked.
 */
package listeners

import com.valdevel.feature_garrodor.ui.create.services.ChainServicesFragment

class ChainRefreshAction(
    private val f: ChainServicesFragment
) : () -> Unit {
    override fun invoke() = f.loadTicketDetail()
}
