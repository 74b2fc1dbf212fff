package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class CategoryByKabKotaResponse : BaseApiDao<ArrayList<CategoryDomainDao>>(), DomainMapper<List<CategoryDomainDao>> {
    override fun mapToDomainModel(): List<CategoryDomainDao> = data ?: ArrayList()
}
