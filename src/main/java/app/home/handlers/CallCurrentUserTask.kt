package app.home.handlers

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.util.LoadingStarter
import app.util.LoadingStopper
import com.valdevel.domain_user.data.UserDomainDao
import id.fendador.feature_installer.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

class CallCurrentUserTask internal constructor(
    private val homeVm: HomeViewModel,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        LoadingStarter.start(homeVm.userLiveData)
        delay(100L)
        val result = homeVm.repository.loadUser()
        if (result is Success) {
            val user = result.data as UserDomainDao
            homeVm.userLiveData.postValue(SuccessResult(user))
        }
        if (result is Failure) {
            val httpError = result.httpError
            homeVm.userLiveData.postValue(ErrorResult(httpError.throwable))
        }
        if (result is NoConnection) {
            LoadingStopper.stop(homeVm.userLiveData)
        }
    }
}
