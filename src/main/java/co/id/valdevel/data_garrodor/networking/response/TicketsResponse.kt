package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class TicketsResponse : BaseApiDao<ArrayList<TicketDomainDao>>(), DomainMapper<List<TicketDomainDao>> {
    override fun mapToDomainModel(): List<TicketDomainDao> = data ?: ArrayList()
}
