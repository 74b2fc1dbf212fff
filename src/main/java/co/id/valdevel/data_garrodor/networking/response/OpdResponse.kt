package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class OpdResponse : BaseApiDao<ArrayList<OpdDomainDao>>(), DomainMapper<List<OpdDomainDao>> {
    override fun mapToDomainModel(): List<OpdDomainDao> = data ?: ArrayList()
}
