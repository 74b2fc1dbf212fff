package data.source

import app.filter.Result
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.domain_user.data.LoginDomainDao

/**
 * Sign-in and account calls, under the names DomainRepository gives them: loadLogin(email, otp)
 * signs in with an OTP, fetchLocalGovt(sendTo, email) requests one, sendOtp(email, password) is the
 * password login, updateProfile(email, fullName, phone, password) registers, isFavorite(email)
 * asks for a password change.
 */
interface AuthSource {
    suspend fun loadLogin(username: String, password: String): Result<LoginDomainDao>
    suspend fun isFavorite(id: String): Result<Boolean>
    suspend fun updateProfile(id: String, name: String, email: String, phone: String): Result<Boolean>
    suspend fun fetchLocalGovt(pageNumber: Int, searchTerm: String): Any
    suspend fun sendOtp(phone: String, type: String): Result<BooleanDomainDao>
}
