/*
 * Forwards every DomainRepository call unchanged to one of two sources and returns its result as
 * given. Login, favourite checks, profile updates, local government fetches and OTP sending go to
 * authSource. User lookups and the OTP type go to userSource. No state is kept beyond the two
 * source references.
 */
package domain.repository

import app.filter.Result
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.domain_user.data.LoginDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_user.data.WaOtpTypeDomainDao
import data.source.AuthSource
import data.source.UserSource

/**
 * Both sources are public vals, so callers can also reach them directly.
 */
class DelegatingDomainRepository (
    val userSource: UserSource,
    val authSource: AuthSource,
): DomainRepository {

    override suspend fun loadLogin(username: String, password: String): Result<LoginDomainDao> {
        return authSource.loadLogin(username, password)
    }

    override suspend fun isFavorite(id: String): Result<Boolean> {
        return authSource.isFavorite(id)
    }

    override suspend fun loadUserByPhone(id: String, phone: String): Result<UserDomainDao> {
        return userSource.loadUserByPhone(id, phone)
    }

    override suspend fun loadCachedUser(): Result<UserDomainDao> {
        return userSource.loadCachedUser()
    }

    override suspend fun loadUser(): Result<UserDomainDao> {
        return userSource.loadUser()
    }

    override suspend fun loadWaOtpType(): Result<WaOtpTypeDomainDao> {
        return userSource.loadWaOtpType()
    }

    /**
     * The profile update goes through authSource, not userSource, even though it concerns user
     * data.
     */
    override suspend fun updateProfile(id: String, name: String, email: String, phone: String): Result<Boolean> {
        return authSource.updateProfile(id, name, email, phone)
    }

    /**
     * Passes through the untyped Any from authSource, so callers must check the runtime type
     * themselves.
     */
    override suspend fun fetchLocalGovt(pageNumber: Int, searchTerm: String): Any {
        return authSource.fetchLocalGovt(pageNumber, searchTerm)
    }

    override suspend fun sendOtp(phone: String, type: String): Result<BooleanDomainDao> {
        return authSource.sendOtp(phone, type)
    }
}
