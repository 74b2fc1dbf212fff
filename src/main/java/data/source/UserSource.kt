package data.source

import app.filter.Result
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_user.data.WaOtpTypeDomainDao

/** The user's data: the current user, the profile update, the cached user and the WhatsApp OTP setting. */
interface UserSource {
    suspend fun loadUserByPhone(id: String, phone: String): Result<UserDomainDao>
    suspend fun loadCachedUser(): Result<UserDomainDao>
    suspend fun loadUser(): Result<UserDomainDao>
    suspend fun loadWaOtpType(): Result<WaOtpTypeDomainDao>
}
