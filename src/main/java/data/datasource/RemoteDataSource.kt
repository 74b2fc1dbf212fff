package data.datasource

import app.dispatch.PreferenceStore
import app.filter.Result
import app.filter.Success
import app.network.JwtTokenGenerator
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_user.data.WaOtpTypeDomainDao
import data.source.UserSource
import kotlinx.coroutines.getSmartgovUrl
import network.api.UserApi
import okhttp3.HttpUrl.Companion.toHttpUrl

/** The user source over UserApi: the current user, its update and the WhatsApp OTP setting. */
class RemoteDataSource(private val api: UserApi) : UserSource {

    /** Updates the current user's name and phone; id is the full name. */
    override suspend fun loadUserByPhone(id: String, phone: String): Result<UserDomainDao> {
        val result = userCall({
            api.putUserProfile(JwtTokenGenerator.currentUserUrl, authHeaders(),
                jsonBody("fullName" to id, "phone" to phone))
        }, { it.data }, { it.message })
        if (result is Success) saveUser(result.data)
        return result
    }

    override suspend fun loadCachedUser(): Result<UserDomainDao> {
        val stored = PreferenceStore.getString("USER_DATA")
        if (stored.isNullOrEmpty()) return loadUser()
        return Success(ValdevelApp.gson.fromJson(stored, UserDomainDao::class.java))
    }

    override suspend fun loadUser(): Result<UserDomainDao> {
        val result = userCall({ api.getCurrentUser(JwtTokenGenerator.currentUserUrl, authHeaders()) },
            { it.data }, { it.message })
        if (result is Success) saveUser(result.data)
        return result
    }

    /** The setting file lies on the ticket API, whose base URL getSmartgovUrl() reads. */
    private val waOtpTypeUrl: String
        get() = getSmartgovUrl() + JwtTokenGenerator.otpJsonUrl.toHttpUrl().encodedPath.removePrefix("/")

    /** Reads the setting and keeps it under WA_OTP_TYPE / WA_OTP_DESC, where the OTP screen reads it. */
    override suspend fun loadWaOtpType(): Result<WaOtpTypeDomainDao> {
        val result = userCall({ api.getWaOtpType(waOtpTypeUrl) },
            { WaOtpTypeDomainDao(it.type ?: 0, it.desc) }, { null })
        if (result is Success) {
            PreferenceStore.saveString(JwtTokenGenerator.waOtpTypeKey, result.data.type.toString())
            PreferenceStore.saveString(JwtTokenGenerator.waOtpDescKey, result.data.desc ?: "")
        }
        return result
    }
}
