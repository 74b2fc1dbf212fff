package app.domain.draft

import app.common.ErrorMessages
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import com.valdevel.component_base_domain.HttpError
import com.valdevel.component_base_network.baseDao.BaseApiDao
import com.valdevel.domain_common.data.AllaToDao
import com.valdevel.domain_common.data.DraftDomainDao
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.getSmartgovUrl
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import java.io.IOException

/** The ticket API's calls for the user's favourites and drafts. */
interface FavoriteService {
    @GET
    suspend fun getFavorites(
        @Url url: String, @HeaderMap headers: Map<String, String>,
        @Query("kabupaten_kota_id") kabupatenKotaId: Int?
    ): Response<BaseApiDao<List<AllaToDao>>>

    @GET
    suspend fun getDrafts(
        @Url url: String, @HeaderMap headers: Map<String, String>,
        @Query("kabupaten_kota_id") kabupatenKotaId: Int?, @Query("page") page: Int,
        @Query("size") size: Int, @Query("q") q: String
    ): Response<BaseApiDao<List<DraftDomainDao>>>

    @FormUrlEncoded
    @POST
    suspend fun post(
        @Url url: String, @HeaderMap headers: Map<String, String>, @FieldMap fields: Map<String, String>
    ): Response<BaseApiDao<Boolean>>
}

/**
 * DomainDataSource over the ticket API (getSmartgovUrl()), as the signed-in user. A reply {data,
 * message} succeeds with a 2xx status and data; otherwise its message is the error. A 401 ends the
 * session; no network gives NoConnection. saveDraft is what AllaToApi.addAllaTo hands on: the
 * favourite a created request or a payment leaves (code, name, level = the regency or city,
 * parent code, parent level).
 */
class DomainDataSourceImpl(private val service: FavoriteService) : DomainDataSource {

    private fun headers() = g0_2.A(PreferenceStore.getString("USER_TOKEN"))

    private suspend fun <T> call(request: suspend () -> Response<BaseApiDao<T>>): Result<T> {
        val response = try {
            request()
        } catch (e: IOException) {
            return NoConnection("" + e.message)
        }
        if (response.code() == 401) {
            PreferenceStore.clearSession()
            return Failure(HttpError(Throwable(ErrorMessages.unauthorizedMessage())))
        }
        val data = response.body()?.data
        if (response.isSuccessful && data != null) return Success(data)
        return Failure(HttpError(Throwable(response.body()?.message ?: ErrorMessages.defaultMessage())))
    }

    override suspend fun getFavorites(userId: Int?): Result<List<AllaToDao>> =
        call { service.getFavorites(getSmartgovUrl() + "favorites", headers(), userId) }

    override suspend fun saveDraft(draftId: String, title: String, categoryId: Int, data: String, id: Int): Result<Boolean> =
        call {
            service.post(getSmartgovUrl() + "favorites/save", headers(), mapOf(
                "code" to draftId, "name" to title, "level" to "$categoryId", "parent_code" to data, "parent_level" to "$id"
            ))
        }

    override suspend fun getDrafts(id: Int?, page: Int, size: Int, q: String): Result<List<DraftDomainDao>> =
        call { service.getDrafts(getSmartgovUrl() + "drafts", headers(), id, page, size, q) }

    override suspend fun deleteDraft(id: Long): Result<Boolean> =
        call { service.post(getSmartgovUrl() + "drafts/delete", headers(), mapOf("draft_id" to "$id")) }
}
