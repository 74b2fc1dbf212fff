package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.QueueSessionDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class QueueSessionResponse : BaseApiDao<ArrayList<QueueSessionDomainDao>>(), DomainMapper<List<QueueSessionDomainDao>> {
    override fun mapToDomainModel(): List<QueueSessionDomainDao> = data ?: ArrayList()
}
