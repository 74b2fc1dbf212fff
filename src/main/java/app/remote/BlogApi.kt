/*
 * Declares a Retrofit service for blogs and local-govt master data. Each call takes a full or
 * relative endpoint through @Url in place of a fixed path, plus caller-built headers, and is a
 * suspend function returning Response. Because the return type is Response, callers read the HTTP
 * status and body themselves instead of catching an exception for error codes. List calls pass
 * paging, sorting, filtering and include options as query parameters, while blog writes are sent
 * as multipart form data.
 */
package app.remote

import com.valdevel.data_utils.networking.response.ApplicationModuleResponse
import com.valdevel.data_utils.networking.response.BlogCategoryResponse
import com.valdevel.data_utils.networking.response.BlogResponse
import com.valdevel.data_utils.networking.response.BlogsResponse
import com.valdevel.data_utils.networking.response.KecamatanResponse
import com.valdevel.data_utils.networking.response.KelurahanResponse
import com.valdevel.data_utils.networking.response.OperationalHourResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface BlogApi {
    /**
     * Sends page[number], page[size], sort[] and filter[] as query parameters. Each is one string,
     * so several sort or filter terms must already be combined by the caller.
     */
    @GET
    suspend fun getBlogs(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int,
        @Query("sort[]") sort: String,
        @Query("filter[]") filter: String
    ): Response<BlogsResponse>

    /**
     * Form fields travel as separate parts from the PartMap. Retrofit omits a null image part, so
     * a blog can be created without a picture.
     */
    @Multipart
    @POST
    suspend fun createBlog(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap formData: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part?
    ): Response<BlogResponse>

    /**
     * Has the same multipart shape as createBlog but uses PUT. The endpoint therefore has to
     * identify the blog being updated.
     */
    @Multipart
    @PUT
    suspend fun updateBlog(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap formData: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part?
    ): Response<BlogResponse>

    /**
     * The filter selects kelurahan records, and include asks for related data as a single string.
     */
    @GET
    suspend fun getKelurahan(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @Query("filter[]") filter: String,
        @Query("include[]") include: String
    ): Response<KelurahanResponse>

    @GET
    suspend fun getBlogCategories(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>
    ): Response<BlogCategoryResponse>

    @GET
    suspend fun getApplicationModules(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @Query("sort[]") sort: String,
        @Query("include[]") include: String,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): Response<ApplicationModuleResponse>

    /**
     * Both filter values use the key filter[], so Retrofit appends the parameter twice and the
     * query carries two filter[] entries.
     */
    @GET
    suspend fun getKecamatan(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @Query("filter[]") filter: String,
        @Query("filter[]") filterStatus: String,
        @Query("include[]") include: String
    ): Response<KecamatanResponse>

    /**
     * The category id is sent as the ticketcategoryid query parameter.
     */
    @GET
    suspend fun getOperationalHours(
        @Url apiUrl: String,
        @HeaderMap headers: Map<String, String>,
        @Query("ticketcategoryid") ticketCategoryId: Int
    ): Response<OperationalHourResponse>
}
