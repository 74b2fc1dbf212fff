/*
 * Handles a tap on an entry in a ticket's chain history. A different ticket makes the detail
 * fragment go back to its parent and then open that ticket's detail. The ticket already shown only
 * raises a short toast.
 */
package app.garrodor.detail

import android.widget.Toast
import com.valdevel.feature_smartgov_lite.R.string as StringRes
import co.id.valdevel.domain_garrodor.data.ChainTicketHistoryDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_garrodor.ui.myrequest.MyRequestFragment

class TicketOpenAction(private val ticketDao: TicketDomainDao, private val fragment: DetailMyRequestFragment) : (ChainTicketHistoryDomainDao) -> Unit {
    override fun invoke(it: ChainTicketHistoryDomainDao) {
        if (!it.ticketId.equals(ticketDao.ticketId)) {
            // callParentOnBack runs before openTicketDetail, and both receive the current
            // fragment.
            DetailMyRequestFragment.callParentOnBack(fragment)
            MyRequestFragment.openTicketDetail(fragment, it.ticketId)
        } else {
            Toast.makeText(fragment.requireContext(), fragment.getString(StringRes.already_open_this_ticket), Toast.LENGTH_SHORT).show()
        }
    }
}
