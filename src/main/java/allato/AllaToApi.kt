/*
 * Declares suspend calls that list favorite domains, fetch one page of entries by keyword, and add
 * or remove one entry, each returning a Result.
 */
package allato

import app.filter.Result
import com.valdevel.domain_common.data.AllaToDao

interface AllaToApi {
    suspend fun getFavoriteDomains(kabupatenKotaId: Int?): Result<List<AllaToDao>>
    suspend fun addAllaTo(code: String, name: String, level: Int, parentCode: String, parentLevel: Int): Result<Boolean>
    suspend fun fetchDomainPage(kabupatenKotaId: Int?, page: Int, keyword: String): Result<*>
    suspend fun removeAllaTo(id: Long): Result<Boolean>
}
