/*
 * Shared steps for the request tests. ticket() appends a ticket to the stub server's list and
 * returns that same object, so later changes to it are what the server serves. openDetail opens
 * the detail by its route and waits until the ticket number shows. rows() builds and binds a view
 * for every adapter position.
 */
package garrodor

import androidx.recyclerview.widget.RecyclerView
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_smartgov_lite.R
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints

/** The request tests' shared steps: a ticket as the create request leaves it on the server, its detail, a list's rows. */
object GarrodorTestSupport {
    const val USER = "warga@example.com"

    val server: GarrodorEndpoints get() = BackendServer.area(GarrodorEndpoints::class.java)

    fun ticket(answer: String = "Pindah domisili", service: Int = 0, owner: String = USER): GarrodorEndpoints.Ticket {
        // The id is the list size plus one, so ids count 1, 2, 3 as tickets are only ever added.
        // Ticket 1 gets the number "SG-20261217101010-000001".
        val id = server.tickets.size + 1
        return GarrodorEndpoints.Ticket(id, "SG-20261217101010-%06d".format(id), owner, server.categories[service], 1,
            System.currentTimeMillis(), listOf(mapOf("elementId" to 1, "value" to answer))).also { server.tickets += it }
    }

    fun AppActivity.openDetail(ticket: GarrodorEndpoints.Ticket): DetailMyRequestFragment {
        val screen = open(R.string.feature_garrodor_detail, ticket.ticketId) as DetailMyRequestFragment
        waitUntil("the ticket") { screen.binding.tvTicketNumber.text.toString() == ticket.ticketNumber }
        return screen
    }

    /**
     * Creates a new holder of view type 0 for each position and binds it. The views are not
     * attached to the list.
     */
    fun RecyclerView.rows() = (0 until adapter!!.itemCount).map {
        adapter!!.createViewHolder(this, 0).also { holder -> adapter!!.bindViewHolder(holder, it) }.itemView
    }
}
