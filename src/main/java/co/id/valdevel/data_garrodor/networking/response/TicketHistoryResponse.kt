package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.TicketHistoryDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class TicketHistoryResponse : BaseApiDao<ArrayList<TicketHistoryDomainDao>>(), DomainMapper<List<TicketHistoryDomainDao>> {
    override fun mapToDomainModel(): List<TicketHistoryDomainDao> = data ?: ArrayList()
}
