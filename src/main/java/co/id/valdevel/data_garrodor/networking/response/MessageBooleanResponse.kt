package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import com.valdevel.component_base_domain.BooleanDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class MessageBooleanResponse : BaseApiDao<Boolean>(), DomainMapper<BooleanDomainDao> {
    override fun mapToDomainModel(): BooleanDomainDao = BooleanDomainDao(data ?: (message ?: "").contains("success", true), message)
}
