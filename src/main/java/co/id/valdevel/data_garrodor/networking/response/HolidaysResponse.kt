package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.QueueDaysDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class HolidaysResponse : BaseApiDao<ArrayList<QueueDaysDomainDao>>(), DomainMapper<List<QueueDaysDomainDao>> {
    override fun mapToDomainModel(): List<QueueDaysDomainDao> = data ?: ArrayList()
}
