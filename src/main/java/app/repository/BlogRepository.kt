/*
 * Declares suspend operations for reading, creating and updating blogs and for loading kelurahan,
 * kecamatan, blog category, operational hour and local government data. Each operation returns an
 * app.filter.Result around domain objects, so callers branch on the result type instead of on raw
 * HTTP responses.
 */
package app.repository

import app.filter.Result

import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_utils.data.BlogCategoryDomainDao
import com.valdevel.domain_utils.data.BlogDomainDao
import com.valdevel.domain_utils.data.KecamatanDomainDao
import com.valdevel.domain_utils.data.KelurahanDomainDao
import com.valdevel.domain_utils.data.OperationHourDomainDao

import java.util.ArrayList

/**
 * Blog operations and local-govt master data.
 */
interface BlogRepository {
    /**
     * Fetches a list for one kabupaten/kota id with the given page size. The refresh flag is
     * passed to the implementation.
     */
    suspend fun getBlogs(pageSize: Int, kabupatenKotaId: Int, refresh: Boolean): Result<List<BlogDomainDao>>

    /**
     * Returns a single blog selected by page position, with sort, category, includes, urlPosition
     * and search as further inputs.
     */
    suspend fun getBlog(
        page: Int,
        pageSize: Int,
        sort: String,
        category: String,
        includes: ArrayList<String>,
        urlPosition: Int,
        search: String
    ): Result<BlogDomainDao>

    /**
     * Returns one blog by its id and takes the same option set as getBlog, minus the paging
     * arguments.
     */
    suspend fun getBlogDetail(
        blogId: Int,
        sort: String,
        category: String,
        includes: ArrayList<String>,
        urlPosition: Int,
        search: String
    ): Result<BlogDomainDao>

    suspend fun getKelurahan(idKecamatan: Int, namaKelurahan: String): Result<List<KelurahanDomainDao>>

    suspend fun getKecamatan(idKotaKabupaten: Int): Result<List<KecamatanDomainDao>>

    suspend fun getBlogCategories(): Result<List<BlogCategoryDomainDao>>

    suspend fun getOperationalHours(ticketCategoryId: Int): Result<List<OperationHourDomainDao>>

    /**
     * Lists local governments matching keyword, with a refresh flag passed to the implementation.
     */
    suspend fun getLocalGovts(refresh: Boolean, keyword: String): Result<List<LocalGovtDomainDao>>

    /**
     * Images are passed as a list of strings. The visibility value is passed through as a string.
     */
    suspend fun createBlog(categoryId: Int, title: String, content: String, images: ArrayList<String>, visibility: String): Result<BlogDomainDao>

    /**
     * Takes the same fields as createBlog plus the blog id and an integer status.
     */
    suspend fun updateBlog(blogId: Int, categoryId: Int, title: String, content: String, images: ArrayList<String>, status: Int, visibility: String): Result<BlogDomainDao>
}
