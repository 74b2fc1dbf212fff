/*
 * Turns the OCR response payload into a SnapstrukOCRDomainDao. The companion fromData holds the
 * conversion and can be called without a response instance; mapToDomainModel passes it this
 * response's data.
 */
package co.lorrevan

import androidx.annotation.Keep
import co.id.valdevel.data_garrodor.data.SnapstrukOCRDao
import co.id.valdevel.domain_garrodor.data.SnapstrukOCRDomainDao
import com.valdevel.component_base_network.baseDao.BaseApiDao
import org.koin.core.component.KoinComponent
import mapper.DomainMapper

@Keep
class SnapstrukOCRResponse : BaseApiDao<SnapstrukOCRDao>(), DomainMapper<SnapstrukOCRDomainDao>, KoinComponent {
    companion object{
        /**
         * Copies only trx.sum. A null data or a null trx leaves the new object at its defaults
         * instead of failing.
         */
        fun fromData(data: SnapstrukOCRDao?): SnapstrukOCRDomainDao {
            val dao = SnapstrukOCRDomainDao()
            if (data != null) {
                val trx = data.trx
                if (trx != null) {
                    dao.sum = trx.sum
                }
            }
            return dao
        }
    }
    override fun mapToDomainModel(): SnapstrukOCRDomainDao {
        val data =this@SnapstrukOCRResponse.data
        return fromData(data)
    }

}
