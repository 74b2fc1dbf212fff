/*
 * Declares Retrofit calls that read inquiries, check a payment method and create an invoice. Each
 * takes its full address through @Url and caller-built headers, and returns a Response whose
 * status the caller must check.
 */
package app.tax.api

import com.valdevel.data_tax_smartgov.networking.response.CheckPaymentMethodResponse
import com.valdevel.data_tax_smartgov.networking.response.InquiriesResponse
import com.valdevel.data_tax_smartgov.networking.response.InquiryResponse
import com.valdevel.data_tax_smartgov.networking.response.InvoiceResponse

import okhttp3.RequestBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface RenvaNiaApi {
    @GET
    suspend fun getInquiries(@Url url: String, @HeaderMap headers: Map<String, String>): Response<InquiriesResponse>

    /**
     * taxType goes out under the lowercase key taxtype and is appended to any query already in
     * url.
     */
    @GET
    suspend fun checkPaymentMethod(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("taxtype") taxType: String): Response<CheckPaymentMethodResponse>

    @GET
    suspend fun getInquiry(@Url url: String, @HeaderMap headers: Map<String, String>): Response<InquiryResponse>

    @POST
    suspend fun createInvoice(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<InvoiceResponse>
}
