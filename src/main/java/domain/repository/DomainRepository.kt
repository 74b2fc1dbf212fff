/*
 * Declares the suspend data operations for login, OTP, user and profile handling, local
 * governments and favourite checks. Every method returns a Result wrapper except fetchLocalGovt,
 * which returns Any.
 */
package domain.repository

import app.filter.Result
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.domain_user.data.LoginDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_user.data.WaOtpTypeDomainDao

interface DomainRepository {
    suspend fun loadLogin(username: String, password: String): Result<LoginDomainDao>
    
    suspend fun loadWaOtpType(): Result<WaOtpTypeDomainDao>
    suspend fun sendOtp(phone: String, type: String): Result<BooleanDomainDao>
    
    suspend fun loadUser(): Result<UserDomainDao>
    suspend fun loadUserByPhone(id: String, phone: String): Result<UserDomainDao>
    suspend fun loadCachedUser(): Result<UserDomainDao>
    suspend fun updateProfile(id: String, name: String, email: String, phone: String): Result<Boolean>
    
    /**
     * Returns Any rather than Result, so implementations may hand back any shape.
     */
    suspend fun fetchLocalGovt(pageNumber: Int, searchTerm: String): Any
    
    suspend fun isFavorite(id: String): Result<Boolean>
}
