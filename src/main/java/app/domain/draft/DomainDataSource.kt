/*
 * Declares suspend calls for paging through drafts with a query, deleting a draft, saving a draft
 * and fetching favorites, each returning its outcome wrapped in a Result.
 */
package app.domain.draft

import app.filter.Result
import com.valdevel.domain_common.data.DraftDomainDao
import com.valdevel.domain_common.data.AllaToDao

interface DomainDataSource {
    suspend fun getDrafts(id: Int?, page: Int, size: Int, q: String): Result<List<DraftDomainDao>>
    suspend fun deleteDraft(id: Long): Result<Boolean>
    suspend fun saveDraft(
        draftId: String,
        title: String,
        categoryId: Int,
        data: String,
        id: Int
    ): Result<Boolean>
    suspend fun getFavorites(userId: Int?): Result<List<AllaToDao>>
}
