package app.remote

import com.valdevel.data_utils.networking.response.ApplicationModuleResponse
import com.valdevel.data_utils.networking.response.BlogCategoryResponse
import com.valdevel.data_utils.networking.response.BlogResponse
import com.valdevel.data_utils.networking.response.BlogsResponse
import com.valdevel.data_utils.networking.response.KecamatanResponse
import com.valdevel.data_utils.networking.response.KelurahanResponse
import com.valdevel.data_utils.networking.response.OperationalHourResponse

import eh.f0_2

import java.util.HashMap

import ri.y_2

import ti.f_2
import ti.j_2
import ti.l_2
import ti.n_2
import ti.o_2
import ti.q_2
import ti.r_2
import ti.t_2

/**
 * Every call receives its URL and headers from the caller, so the same method serves whichever
 * endpoint is passed.
 */
interface BlogApi {
    /**
     * Paging goes in page[number] and page[size]; sort and filter are each sent as one string.
     */
    @f_2
    suspend fun getBlogs(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>,
        @t_2("page[number]") pageNumber: Int,
        @t_2("page[size]") pageSize: Int,
        @t_2("sort[]") sort: String,
        @t_2("filter[]") filter: String
    ): y_2<BlogsResponse>

    @l_2
    @n_2
    suspend fun createBlog(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>,
        @r_2 formData: HashMap<String, f0_2>,
        @q_2 image: eh.y_2.c_2
    ): y_2<BlogResponse>

    /**
     * Takes the same parts as createBlog; only the second method annotation differs.
     */
    @l_2
    @o_2
    suspend fun updateBlog(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>,
        @r_2 formData: HashMap<String, f0_2>,
        @q_2 image: eh.y_2.c_2
    ): y_2<BlogResponse>

    @f_2
    suspend fun getKelurahan(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>,
        @t_2("filter[]") filter: String,
        @t_2("include[]") include: String
    ): y_2<KelurahanResponse>

    @f_2
    suspend fun getBlogCategories(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>
    ): y_2<BlogCategoryResponse>

    @f_2
    suspend fun getApplicationModules(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>,
        @t_2("sort[]") sort: String,
        @t_2("include[]") include: String,
        @t_2("page[number]") pageNumber: Int,
        @t_2("page[size]") pageSize: Int
    ): y_2<ApplicationModuleResponse>

    /**
     * filter and filterStatus share the key filter[], so both values go out under one repeated
     * key.
     */
    @f_2
    suspend fun getKecamatan(
        @ti.y_2 endpoint: String,
        @j_2 headers: Map<String, String>,
        @t_2("filter[]") filter: String,
        @t_2("filter[]") filterStatus: String,
        @t_2("include[]") include: String
    ): y_2<KecamatanResponse>

    /**
     * Unlike the other queries, this key is plain lowercase ticketcategoryid with no brackets.
     */
    @f_2
    suspend fun getOperationalHours(
        @ti.y_2 apiUrl: String,
        @j_2 headers: Map<String, String>,
        @t_2("ticketcategoryid") ticketCategoryId: Int
    ): y_2<OperationalHourResponse>
}
