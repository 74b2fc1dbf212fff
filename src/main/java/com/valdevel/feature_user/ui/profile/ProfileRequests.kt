package com.valdevel.feature_user.ui.profile

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_user.data.UserDomainDao
import domain.repository.DomainRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The current user from the server, as the profile screen shows it; no connection is IdleResult. */
fun DomainRepository.profile(): Flow<ResultState<UserDomainDao>> = flow {
    emit(
        when (val result = loadUser()) {
            is Success -> SuccessResult(result.data)
            is Failure -> ErrorResult(result.httpError.throwable)
            is NoConnection -> IdleResult()
        }
    )
}
