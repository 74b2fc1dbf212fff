/*
 * Holds OTP and login outcomes as single-event LiveData of ResultState<Boolean>, built on a
 * DomainRepository. The login fragments run requests through executeUseCase, observe loginResult,
 * and call onCleared themselves when their view is destroyed.
 */
package com.valdevel.feature_user.ui.login

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_user.R
import common.ClickLogger
import domain.repository.DomainRepository
import kotlin.coroutines.CoroutineContext

open class LoginViewModel internal constructor(
    val repository: DomainRepository
) : BaseViewModel() {
    /**
     * BaseLoginFragment observes this through observeEvent, and postDefaultError writes to it.
     */
    val loginResult = SingleEventLiveData<ResultState<Boolean>>()
    val passwordResult = SingleEventLiveData<ResultState<Boolean>>()
    val registerResult = SingleEventLiveData<ResultState<Boolean>>()


    final override fun getDispatcher(): CoroutineContext = ClickLogger.backgroundContext()

    /** The screens clear it when their view goes. */
    public override fun onCleared() = super.onCleared()

    companion object {
        // Posts a generic "something went wrong" error to the login result
        fun postDefaultError(model: LoginViewModel) {
            val message = ValdevelApp.appContext()
                .getString(R.string.error_message_something_went_wrong_please_try_again)
            val error = Throwable(message)
            model.loginResult.postValue(ErrorResult<Boolean>(error))
        }
    }
}
