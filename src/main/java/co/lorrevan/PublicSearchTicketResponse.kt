/*
 * Converts the network payload into a PublicSearchTicketDomainDao by copying five ticket fields
 * across one by one.
 */
package co.lorrevan

import androidx.annotation.Keep
import co.id.valdevel.data_garrodor.data.PublicSearchTicketDao
import co.id.valdevel.domain_garrodor.data.PublicSearchTicketDomainDao
import com.valdevel.component_base_network.baseDao.BaseApiDao
import org.koin.core.component.KoinComponent
import mapper.DomainMapper

@Keep
class PublicSearchTicketResponse :BaseApiDao<PublicSearchTicketDao>(), DomainMapper<PublicSearchTicketDomainDao>, KoinComponent {
    override fun mapToDomainModel():PublicSearchTicketDomainDao{
        val dao = PublicSearchTicketDomainDao()
        // A null payload still yields a new domain object, left with whatever defaults its
        // constructor sets, so this method never returns null.
        data?.let {
            dao.ticketStatus = it.ticketStatus
            dao.ticketNumber = it.ticketNumber
            dao.categoryName = it.categoryName
            dao.pemohon = it.pemohon
            dao.createdAt = it.createdAt
        }

        return dao
    }
}
