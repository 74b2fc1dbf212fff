/*
 * Declares the Retrofit calls for the tax requests in this area: create, read, update and delete
 * requests, list objects, types and attachments, run a calculation and upload files. Every method
 * takes its full address through @Url and its headers through @HeaderMap, so callers must build
 * both, including any auth header, before each call. Each returns a Retrofit Response, so an HTTP
 * error status comes back as a value to check with isSuccessful, while I/O failures still throw.
 */
package app.tax.api

import com.valdevel.component_base_network.response.BooleanResponse
import com.valdevel.component_base_network.response.StringResponse
import com.valdevel.data_tax_smartgov.networking.response.CheckVerifSolmeDorResponse
import com.valdevel.data_tax_smartgov.networking.response.JenisKeputusanResponse
import com.valdevel.data_tax_smartgov.networking.response.JenisPelayananResponse
import com.valdevel.data_tax_smartgov.networking.response.ListDranoZoResponse
import com.valdevel.data_tax_smartgov.networking.response.DranoZoResponse
import com.valdevel.data_tax_smartgov.networking.response.SolmeDorTaxStimulusCalculationResponse
import com.valdevel.data_tax_smartgov.networking.response.PADDetailResponse
import com.valdevel.data_tax_smartgov.networking.response.PbbRequestServiceResponse
import com.valdevel.data_tax_smartgov.networking.response.PbjtFileResultResponse
import com.valdevel.data_tax_smartgov.networking.response.TaxAttachmentResponse
import com.valdevel.data_tax_smartgov.networking.response.TaxObjectsResponse
import com.valdevel.data_tax_smartgov.networking.response.UserPelaporanSolmeDorResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface DranoZoApi {

    /**
     * The RequestBody is sent as the caller built it, so its media type and content shape are the
     * caller's responsibility.
     */
    @POST
    suspend fun createDranoZo(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<DranoZoResponse>

    /**
     * Both parameters use the same include[] key, so Retrofit appends it twice in declaration
     * order, as include[]=a&include[]=b.
     */
    @GET
    suspend fun getDranoZo(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("include[]") includeTicketService: String, @Query("include[]") includeTicketScenario: String): Response<DranoZoResponse>

    @POST
    suspend fun submitUserReport(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<UserPelaporanSolmeDorResponse>

    @Multipart
    @POST
    suspend fun uploadPbjtFile(@Url url: String, @HeaderMap headers: Map<String, String>, @Part file: MultipartBody.Part): Response<PbjtFileResultResponse>

    @GET
    suspend fun getSolmeDorTaxObjects(@Url url: String, @HeaderMap headers: Map<String, String>): Response<TaxObjectsResponse>

    /**
     * One filter[] value and a page[size] are sent. No page[number] is sent, unlike
     * getTaxAttachments.
     */
    @GET
    suspend fun getServiceTypes(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("page[size]") pageSize: Int, @Query("filter[]") filterTaxTypeCode: String): Response<JenisPelayananResponse>

    /**
     * The only call here that sends page[number] together with page[size].
     */
    @GET
    suspend fun getTaxAttachments(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("filter[]") filterInvoiceId: String, @Query("page[number]") pageNumber: Int, @Query("page[size]") pageSize: Int): Response<TaxAttachmentResponse>

    @GET
    suspend fun getTaxAttachmentList(@Url url: String, @HeaderMap headers: Map<String, String>): Response<TaxAttachmentResponse>

    @GET
    suspend fun getDecisionTypes(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("page[size]") pageSize: Int, @Query("filter[]") filterServiceTypeId: String): Response<JenisKeputusanResponse>

    @POST
    suspend fun createPbbRequest(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<PbbRequestServiceResponse>

    /**
     * This DELETE carries no body, so everything that identifies the request must be in url.
     */
    @DELETE
    suspend fun deleteRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Response<BooleanResponse>

    @POST
    suspend fun updateDranoZo(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<DranoZoResponse>

    @GET
    suspend fun getPadDetail(@Url url: String, @HeaderMap headers: Map<String, String>): Response<PADDetailResponse>

    /**
     * Uses the plain include key, not include[] as the other include parameters do, so the server
     * receives one include value.
     */
    @GET
    suspend fun getUserReport(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("include") related: String): Response<UserPelaporanSolmeDorResponse>

    @GET
    suspend fun getDranoZoList(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("page[size]") pageSize: Int): Response<ListDranoZoResponse>

    @POST
    suspend fun calculateTaxStimulus(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<SolmeDorTaxStimulusCalculationResponse>

    @GET
    suspend fun getPbbRequest(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("include[]") include1: String, @Query("include[]") include2: String): Response<PbbRequestServiceResponse>

    @GET
    suspend fun checkVerification(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("filter[]") filterRequestCode: String): Response<CheckVerifSolmeDorResponse>

    /**
     * Same multipart shape as uploadPbjtFile, but the reply is parsed as a StringResponse.
     */
    @Multipart
    @POST
    suspend fun uploadFile(@Url url: String, @HeaderMap headers: Map<String, String>, @Part file: MultipartBody.Part): Response<StringResponse>
}
