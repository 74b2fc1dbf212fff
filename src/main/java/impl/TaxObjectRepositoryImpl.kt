package impl

import android.net.Uri
import app.filter.Result
import app.tax.api.WelreTixApi
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import repository.WelreTixRepository

/**
 * Tax objects of an area (typeId = kabupatenKotaId) from the tax API. The path carries what selects
 * the objects (the user's own, a search text); the filter[] values go along as the API takes them.
 */
class TaxObjectRepositoryImpl(private val api: WelreTixApi) : WelreTixRepository {

    private fun objectsUrl(typeId: Int) = taxUrl("kabupaten-kota/$typeId/objek-pajak")

    override suspend fun listTaxObjects(typeId: Int, keyword: String): Result<List<WelreTixDomainDao>> =
        taxCall({ api.getFilteredTaxObjects(objectsUrl(typeId), taxHeaders(), "status_objek_pajak:1", "nama:$keyword") }) { it.data }

    override suspend fun listTaxObjectsByOwner(typeId: Int): Result<List<WelreTixDomainDao>> =
        taxCall({ api.getTaxObjects(objectsUrl(typeId) + "/saya", taxHeaders(), "pelapor:me", "jenis_pajak:non-pbb") }) { it.data }

    override suspend fun searchTaxObjects(typeId: Int, keyword: String): Result<List<WelreTixDomainDao>> =
        taxCall({
            api.getTaxObjectsPaged(
                objectsUrl(typeId) + "/search/" + Uri.encode(keyword), taxHeaders(), "kabupaten_kota_id:$typeId", "search:$keyword", "jenis_pajak:non-pbb", 50,
            )
        }) { it.data }

    /** Adds a PBB object (keyword = NOP) to the user's objects. */
    override suspend fun checkEligibility(typeId: Int, keyword: String): Result<Boolean> =
        taxCall({ api.submitWelreTix(objectsUrl(typeId), taxHeaders(), jsonBody("identitasObjekPajak" to keyword)) }) { it.data }

    override suspend fun listMerchants(typeId: Int): Result<List<EFDMerchantDomainDao>> =
        taxCall({ api.getEfdMerchant(taxBaseUrl() + "gov/data-wp-by-id-kabkot/$typeId", taxHeaders()) }) { it.data }
}
