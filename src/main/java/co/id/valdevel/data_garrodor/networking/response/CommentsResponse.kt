package co.id.valdevel.data_garrodor.networking.response

import com.valdevel.component_base_network.baseDao.BaseApiDao
import co.id.valdevel.domain_garrodor.data.ResultCommentDomainDao
import mapper.DomainMapper

/** Reply {data, message} of the ticket server; data is read as the domain object. */
class CommentsResponse : BaseApiDao<ResultCommentDomainDao>(), DomainMapper<ResultCommentDomainDao> {
    override fun mapToDomainModel(): ResultCommentDomainDao = data ?: ResultCommentDomainDao()
}
