/*
 * Declares suspend lookups of WelreTixDomainDao tax objects and of merchants for a typeId, each
 * answer wrapped in Result.
 */
package repository

import app.filter.Result
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao

interface WelreTixRepository {
    suspend fun listTaxObjects(typeId: Int, keyword: String): Result<List<WelreTixDomainDao>>
    suspend fun listTaxObjectsByOwner(typeId: Int): Result<List<WelreTixDomainDao>>
    suspend fun searchTaxObjects(typeId: Int, keyword: String): Result<List<WelreTixDomainDao>>
    /**
     * Answers only yes or no for the typeId and keyword, not the matching objects.
     */
    suspend fun checkEligibility(typeId: Int, keyword: String): Result<Boolean>
    suspend fun listMerchants(typeId: Int): Result<List<EFDMerchantDomainDao>>
}
