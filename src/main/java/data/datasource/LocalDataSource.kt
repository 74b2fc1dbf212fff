/*
 * Implements the sign-in calls over UserApi, each through userCall, which turns the response into
 * Success, Failure or NoConnection. Parameter names follow the interface, not their meaning. Only
 * the two sign-in paths store the returned session.
 */
package data.datasource

import app.filter.Result
import app.filter.Success
import app.network.ApiEndpoints
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.domain_user.data.LoginDomainDao
import data.source.AuthSource
import network.api.UserApi

/** The sign-in source over UserApi: OTP request and sign-in, password login, registration, password change. */
class LocalDataSource(private val api: UserApi) : AuthSource {

    override suspend fun loadLogin(username: String, password: String): Result<LoginDomainDao> {
        // username is the email and password the OTP.
        val result = userCall({
            api.postLoginSession(ApiEndpoints.loginOtpUrl, emptyMap(),
                jsonBody("email" to username, "otp" to password))
        }, { it.data }, { it.message })
        // Only a successful sign-in stores the token and user.
        if (result is Success) saveSession(result.data)
        return result
    }

    /**
     * id is the email the password-change request is sent for.
     */
    override suspend fun isFavorite(id: String): Result<Boolean> = userCall({
        api.postForBoolean(ApiEndpoints.forgotPasswordUrl, emptyMap(), jsonBody("email" to id))
    }, { it.data }, { it.message })

    override suspend fun updateProfile(id: String, name: String, email: String, phone: String): Result<Boolean> =
        userCall({
            // id is the email, name the full name, email the phone and phone the password; an
            // empty password becomes null, which jsonBody leaves out.
            api.postForBoolean(ApiEndpoints.registerOtpUrl, emptyMap(),
                jsonBody("email" to id, "fullName" to name, "phone" to email,
                    "password" to phone.ifEmpty { null }))
        }, { it.data }, { it.message })

    override suspend fun fetchLocalGovt(pageNumber: Int, searchTerm: String): Any = userCall({
        // searchTerm is appended to the OTP request path; pageNumber goes to getSendOtp as its own
        // argument.
        api.getSendOtp(ApiEndpoints.requestOtpUrl + searchTerm, emptyMap(), pageNumber)
    }, { it.data }, { it.message })

    /** The password login: true with the session kept, or false with the server's reason. */
    override suspend fun sendOtp(phone: String, type: String): Result<BooleanDomainDao> = userCall({
        api.postUserLogin(ApiEndpoints.loginUrl, jsonBody("email" to phone, "password" to type))
    }, { body ->
        body.data?.let { saveSession(it) }
        // The mapper never returns null, so a body without data is Success(false, message) rather
        // than a Failure.
        BooleanDomainDao(body.data != null, body.message)
    }, { it.message })
}
