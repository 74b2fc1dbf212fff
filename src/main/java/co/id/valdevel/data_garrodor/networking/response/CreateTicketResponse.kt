package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class CreateTicketResponse : BaseApiDao<CreateTicketDomainDao>(), DomainMapper<CreateTicketDomainDao> {
    override fun mapToDomainModel(): CreateTicketDomainDao = data ?: CreateTicketDomainDao()
}
