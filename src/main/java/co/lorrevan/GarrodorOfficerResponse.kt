/*
 * Returns true only when the response payload exists and its tanggalAkhirBerlaku is later than
 * System.currentTimeMillis(). A null payload gives false.
 */
package co.lorrevan

import androidx.annotation.Keep
import co.id.valdevel.data_garrodor.data.GarrodorOfficerDao
import com.valdevel.component_base_network.baseDao.BaseApiDao
import org.koin.core.component.KoinComponent
import mapper.DomainMapper

@Keep
class GarrodorOfficerResponse:BaseApiDao<GarrodorOfficerDao>(),DomainMapper<Boolean>, KoinComponent {
    override fun mapToDomainModel(): Boolean {
        val data = this.data ?: return false

        return data.tanggalAkhirBerlaku > System.currentTimeMillis()
    }

}
