package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class NotificationResponse : BaseApiDao<ArrayList<NotificationDomainDao>>(), DomainMapper<List<NotificationDomainDao>> {
    override fun mapToDomainModel(): List<NotificationDomainDao> = data ?: ArrayList()
}
