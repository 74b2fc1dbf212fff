package calculation

import app.filter.Result
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import repository.WelreTixRepository

/** The tax objects and merchants of a regency (kabupaten/kota), as the EFD and request screens ask. */
interface CalculationRepository : WelreTixRepository {
    suspend fun getMerchants(kabupatenKotaId: Int): Result<List<EFDMerchantDomainDao>> = listMerchants(kabupatenKotaId)

    suspend fun getTaxObjects(kabupatenKotaId: Int): Result<List<WelreTixDomainDao>> = listTaxObjectsByOwner(kabupatenKotaId)
}
