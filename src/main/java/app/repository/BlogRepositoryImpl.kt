/*
 * Turns each portal endpoint into a Result. Every method builds an absolute address from the
 * server setting and adds the bearer header when a token is stored. It then hands the Retrofit
 * call to call, which gives Success, a Failure with the server's message, or NoConnection on an
 * I/O error. getBlogs and getLocalGovts look in their in-memory maps first and store only
 * successful answers. createBlog and updateBlog send a multipart form from form, which adds the
 * chosen area's id, together with an optional picture from image.
 */
package app.repository

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import app.network.ServerSettings
import app.remote.BlogApi
import com.valdevel.component_base_domain.HttpError
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_utils.data.BlogCategoryDomainDao
import com.valdevel.domain_utils.data.BlogDomainDao
import com.valdevel.domain_utils.data.KecamatanDomainDao
import com.valdevel.domain_utils.data.KelurahanDomainDao
import com.valdevel.domain_utils.data.OperationHourDomainDao
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Blogs, blog categories, local governments and area master data from the portal API, whose
 * address is the app's server setting (ServerSettings). Blogs and local governments are kept after
 * the first load and fetched again only on refresh.
 */
class BlogRepositoryImpl(private val api: BlogApi) : BlogRepository {

    /**
     * Keyed by kabupatenKotaId and filled only by successful loads. Nothing is ever removed, so a
     * later failure leaves the old list in place.
     */
    private val blogCache = HashMap<Int, List<BlogDomainDao>>()
    /**
     * Keyed by the keyword argument and filled the same way as blogCache.
     */
    private val localGovtCache = HashMap<String, List<LocalGovtDomainDao>>()

    /**
     * Trailing slashes are trimmed and one is added, so the bases "host/" and "host" with path
     * "api/kecamatan" both give "host/api/kecamatan".
     */
    private fun url(path: String): String = ServerSettings.baseUrl().trimEnd('/') + "/" + path

    private fun headers(): Map<String, String> {
        val token = PreferenceStore.getString("USER_TOKEN")
        // An empty or missing token sends no Authorization header at all.
        return if (TextUtils.isEmpty(token)) emptyMap() else mapOf("Authorization" to "CTL-BEARER $token")
    }

    /**
     * A response with data is a Success; any other answer a Failure with the server's message.
     * read gives the body's data and message.
     */
    private suspend fun <B, T> call(request: suspend () -> Response<B>, read: (B) -> Pair<T?, String?>): Result<T> {
        return try {
            val response = request()
            // read runs only when a body was parsed; without a body, both data and message stay
            // null.
            val body = response.body()?.let(read)
            val value = body?.first
            // A 2xx answer whose data is null still counts as a Failure.
            if (response.isSuccessful && value != null) {
                Success(value)
            } else {
                // The message is taken from the body first, then from a "message" field in the
                // error body, then from the HTTP reason; {"message":"Not found"} gives "Not
                // found".
                val message = body?.second ?: response.errorBody()?.string()?.let {
                    Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(it)?.groupValues?.get(1)
                } ?: response.message()
                Failure(HttpError(Throwable(message)))
            }
        } catch (e: IOException) {
            // Only I/O errors become NoConnection; other exceptions leave this method.
            NoConnection("" + e.message)
        }
    }

    override suspend fun getBlogs(pageSize: Int, kabupatenKotaId: Int, refresh: Boolean): Result<List<BlogDomainDao>> {
        // A cached list answers at once unless refresh is set.
        blogCache[kabupatenKotaId]?.let { if (!refresh) return Success(it) }
        // Always asks for page 1, newest first by created_at, filtered to the area.
        val result = call({ api.getBlogs(url("api/taxpayer/blog"), headers(), 1, pageSize, "-created_at", "kabupaten_kota_id:$kabupatenKotaId") }) { it.data to it.message }
        if (result is Success) blogCache[kabupatenKotaId] = result.data
        return result
    }

    /**
     * The answer is the first blog of the requested page in that category; an empty page gives
     * null data and so a Failure.
     */
    override suspend fun getBlog(
        page: Int,
        pageSize: Int,
        sort: String,
        category: String,
        includes: ArrayList<String>,
        urlPosition: Int,
        search: String
    ): Result<BlogDomainDao> =
        call({ api.getBlogs(url("api/taxpayer/blog"), headers(), page, pageSize, sort, "category:$category") }) { it.data?.firstOrNull() to it.message }

    /**
     * Read like getBlog, but against the blog's own id path with a page size of one.
     */
    override suspend fun getBlogDetail(
        blogId: Int,
        sort: String,
        category: String,
        includes: ArrayList<String>,
        urlPosition: Int,
        search: String
    ): Result<BlogDomainDao> =
        call({ api.getBlogs(url("api/taxpayer/blog/id/$blogId"), headers(), 1, 1, sort, "category:$category") }) { it.data?.firstOrNull() to it.message }

    override suspend fun getKelurahan(idKecamatan: Int, namaKelurahan: String): Result<List<KelurahanDomainDao>> =
        call({ api.getKelurahan(url("api/kelurahan"), headers(), "kecamatan_id:$idKecamatan", namaKelurahan) }) { it.data to it.message }

    /**
     * Filters by kabupaten_kota_id and status:1, and asks for kelurahan to be included.
     */
    override suspend fun getKecamatan(idKotaKabupaten: Int): Result<List<KecamatanDomainDao>> =
        call({ api.getKecamatan(url("api/kecamatan"), headers(), "kabupaten_kota_id:$idKotaKabupaten", "status:1", "kelurahan") }) { it.data to it.message }

    override suspend fun getBlogCategories(): Result<List<BlogCategoryDomainDao>> =
        call({ api.getBlogCategories(url("api/taxpayer/blog-categories"), headers()) }) { it.data to it.message }

    override suspend fun getOperationalHours(ticketCategoryId: Int): Result<List<OperationHourDomainDao>> =
        call({ api.getOperationalHours(url("api/operational-hours"), headers(), ticketCategoryId) }) { it.data to it.message }

    override suspend fun getLocalGovts(refresh: Boolean, keyword: String): Result<List<LocalGovtDomainDao>> {
        localGovtCache[keyword]?.let { if (!refresh) return Success(it) }
        // A single page of up to 1000 local governments, sorted by name, with applicationModules
        // included.
        val result = call({ api.getApplicationModules(url("api/local-governments"), headers(), "name", "applicationModules", 1, 1000) }) { it.data to it.message }
        if (result is Success) localGovtCache[keyword] = result.data
        return result
    }

    override suspend fun createBlog(categoryId: Int, title: String, content: String, images: ArrayList<String>, visibility: String): Result<BlogDomainDao> =
        call({ api.createBlog(url("api/taxpayer/blog"), headers(), form(categoryId, title, content, visibility, null), image(images)) }) { it.data to it.message }

    override suspend fun updateBlog(blogId: Int, categoryId: Int, title: String, content: String, images: ArrayList<String>, status: Int, visibility: String): Result<BlogDomainDao> =
        call({ api.updateBlog(url("api/taxpayer/blog/$blogId"), headers(), form(categoryId, title, content, visibility, status), image(images)) }) { it.data to it.message }

    private fun form(categoryId: Int, title: String, content: String, visibility: String, status: Int?): HashMap<String, RequestBody> {
        val text = "text/plain".toMediaType()
        val parts = hashMapOf(
            "category_id" to "$categoryId".toRequestBody(text),
            "title" to title.toRequestBody(text),
            "content" to content.toRequestBody(text),
            "visibility" to visibility.toRequestBody(text)
        )
        // Only updateBlog passes a status, so only updates send this part.
        if (status != null) parts["status"] = "$status".toRequestBody(text)
        // A new post belongs to the area the user has chosen.
        val area = PreferenceStore.getString("SELECTED_AREA")
        if (!TextUtils.isEmpty(area)) {
            // The stored area is the JSON of a LocalGovtDomainDao; only its kabupatenKotaId is
            // sent.
            val kabupatenKotaId = ValdevelApp.json.fromJson(LocalGovtDomainDao::class.java, area).kabupatenKotaId
            parts["kabupaten_kota_id"] = "$kabupatenKotaId".toRequestBody(text)
        }
        return parts
    }

    /** The post's picture: the first of images that is a readable file. */
    private fun image(images: ArrayList<String>): MultipartBody.Part? {
        // Paths that name no regular file are skipped; if none is left, there is no picture part.
        val file = images.map { File(it) }.firstOrNull { it.isFile } ?: return null
        return MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaType()))
    }
}
