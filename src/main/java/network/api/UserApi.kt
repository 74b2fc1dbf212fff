/*
 * Retrofit declarations for the user endpoints. Every method takes its full target through @Url,
 * so callers build each URL. Header maps and RequestBody payloads are sent as given. Each suspend
 * call returns the raw Retrofit Response, so the caller inspects the status code and body itself
 * rather than relying on an exception for non-2xx replies.
 */
package network.api

import com.valdevel.component_base_network.response.BooleanResponse
import com.valdevel.data_user.networking.response.LoginResponse
import com.valdevel.data_user.networking.response.UserLoginResponse
import com.valdevel.data_user.networking.response.UserResponse
import com.valdevel.data_user.networking.response.WaOtpTypeResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface UserApi {

    @POST
    suspend fun postForBoolean(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<BooleanResponse>

    /**
     * Sends no header map, unlike most calls here.
     */
    @POST
    suspend fun postUserLogin(
        @Url url: String,
        @Body body: RequestBody
    ): Response<UserLoginResponse>

    @POST
    suspend fun postVerify(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<BooleanResponse>

    @GET
    suspend fun getCurrentUser(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Response<UserResponse>

    /**
     * Like postUserLogin, this call carries no headers.
     */
    @GET
    suspend fun getWaOtpType(
        @Url url: String
    ): Response<WaOtpTypeResponse>

    /**
     * sendTo is appended as a query parameter, so sendTo 1 yields url?sendTo=1.
     */
    @GET
    suspend fun getSendOtp(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("sendTo") sendTo: Int
    ): Response<BooleanResponse>

    /**
     * Sends an HTTP PATCH despite the put prefix, and has the same signature as putUserProfile.
     */
    @PATCH
    suspend fun putUser(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<UserResponse>

    @PATCH
    suspend fun putUserProfile(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<UserResponse>

    /**
     * Returns a LoginResponse rather than the UserLoginResponse from postUserLogin.
     */
    @POST
    suspend fun postLoginSession(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<LoginResponse>
}
