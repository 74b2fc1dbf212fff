/*
 * Supplies profile and logout state to ProfileFragment through LiveData. getCurrentUser reads the
 * user table from the lazily injected CommonDatabase and posts each non-null user to both profile
 * streams; a null user triggers logout followed by a remote fetch through profile(). The
 * repository flow in profile() is prefixed with LoadingResult. logout clears every table before
 * posting its states.
 */
package com.valdevel.feature_user.ui.profile

import androidx.lifecycle.MutableLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.data_common.database.CommonDatabase
import com.valdevel.domain_user.data.UserDomainDao
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import domain.repository.DomainRepository
import extensions.defaultDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import kotlin.coroutines.CoroutineContext

class ProfileViewModel(
    val repository: DomainRepository
) : BaseViewModel() {

    /**
     * Koin's inject returns a Lazy, so the database is only resolved on the first .value access,
     * not when the view model is built.
     */
    val database: Lazy<CommonDatabase> = inject()

    /**
     * As a plain MutableLiveData, profile keeps its last value, so an observer that attaches later
     * receives it.
     */
    val profile = MutableLiveData<ResultState<UserDomainDao>>()
    val profileResult = SingleEventLiveData<ResultState<UserDomainDao>>()
    val logoutResult = SingleEventLiveData<ResultState<Boolean>>()

    override fun getDispatcher(): CoroutineContext = defaultDispatcher()

    fun profile() = executeUseCase {
        repository.profile().onStart { emit(LoadingResult()) }
            .collect { response ->
                withContext(defaultDispatcher()) { profile.postValue(response) }
            }
    }

    fun logout() = executeUseCase {
        database.value.clearAllTables()
        // Because postValue merges values that have not yet been dispatched, an observer may see
        // only the final SuccessResult(true) and never the LoadingResult.
        logoutResult.postValue(LoadingResult())
        profileResult.postValue(null)
        logoutResult.postValue(SuccessResult(true))
    }

    fun getCurrentUser() = executeUseCase {
        delay(100)
        // The flow is collected without end, so each later change to the user table posts again.
        // In the null branch, logout() and profile() each start their own executeUseCase.
        database.value.getUserTable().getCurrentUser().collect { user ->
            if (user != null) {
                val profile = user.convertToUserDomain()
                profileResult.postValue(SuccessResult(profile))
                this@ProfileViewModel.profile.postValue(SuccessResult(profile))
            }
            else {
                logout()
                this@ProfileViewModel.profile()
            }
        }
    }

}
