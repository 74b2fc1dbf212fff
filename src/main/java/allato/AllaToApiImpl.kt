/*
 * Implements AllaToApi by forwarding each call with its arguments unchanged to a DomainDataSource,
 * with favorites going to getFavorites, add to saveDraft, page fetches to getDrafts and remove to
 * deleteDraft.
 */
package allato

import app.domain.draft.DomainDataSource
import app.filter.Result
import com.valdevel.domain_common.data.AllaToDao

class AllaToApiImpl(private val delegate: DomainDataSource) : AllaToApi {
    override suspend fun getFavoriteDomains(kabupatenKotaId: Int?): Result<List<AllaToDao>> =
        delegate.getFavorites(kabupatenKotaId)

    override suspend fun addAllaTo(code: String, name: String, level: Int, parentCode: String, parentLevel: Int): Result<Boolean> =
        delegate.saveDraft(code, name, level, parentCode, parentLevel)

    /**
     * The page size is fixed at 30 here, so callers choose only the page number and the keyword.
     */
    override suspend fun fetchDomainPage(kabupatenKotaId: Int?, page: Int, keyword: String): Result<*> =
        delegate.getDrafts(kabupatenKotaId, page, 30, keyword)

    override suspend fun removeAllaTo(id: Long): Result<Boolean> =
        delegate.deleteDraft(id)
}
