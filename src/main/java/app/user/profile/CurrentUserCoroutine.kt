/*
 * Loads the cached user through the view model's repository and posts the outcome to its profile
 * LiveData: the data on success, the throwable on failure, or an idle state when there is no
 * connection.
 */
package app.user.profile

import com.valdevel.feature_user.ui.profile.ProfileViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.SuccessResult

suspend fun currentUserCoroutine(viewModel: ProfileViewModel) {
        when (val result = viewModel.repository.loadCachedUser()) {
          is Success -> viewModel.profile.postValue(SuccessResult(result.data))
          is Failure -> viewModel.profile.postValue(ErrorResult(result.httpError.throwable))
          is NoConnection -> viewModel.profile.postValue(IdleResult())
        }
  }
