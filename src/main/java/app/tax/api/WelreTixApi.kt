/*
 * Declares Retrofit calls that read tax objects under different sets of filters, fetch a merchant
 * record and submit a body. The address and headers are supplied whole by the caller, and results
 * arrive as Response values.
 */
package app.tax.api

import com.valdevel.component_base_network.response.BooleanResponse
import com.valdevel.data_tax_smartgov.networking.response.EFDMerchantResponse
import com.valdevel.data_tax_smartgov.networking.response.TaxObjectsResponse

import okhttp3.RequestBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface WelreTixApi {
    /**
     * Both filters share the filter[] key, so the query repeats it: the reporter filter first,
     * then the tax type.
     */
    @GET
    suspend fun getTaxObjects(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("filter[]") filterReporter: String,
        @Query("filter[]") filterTaxType: String,
    ): Response<TaxObjectsResponse>

    /**
     * Three filter[] values are sent in declaration order, together with a page size but no page
     * number.
     */
    @GET
    suspend fun getTaxObjectsPaged(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("filter[]") filterInvId: String,
        @Query("filter[]") filterSearch: String,
        @Query("filter[]") filterTaxType: String,
        @Query("page[size]") pageSize: Int,
    ): Response<TaxObjectsResponse>

    @GET
    suspend fun getFilteredTaxObjects(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("filter[]") filterStatusCode: String,
        @Query("filter[]") filterInvName: String,
    ): Response<TaxObjectsResponse>

    @GET
    suspend fun getEfdMerchant(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): Response<EFDMerchantResponse>

    @POST
    suspend fun submitWelreTix(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): Response<BooleanResponse>
}
