/*
 * Submits a profile update: it marks profileResult as started, turns the name argument into a
 * number with a 62 prefix, and calls loadUserByPhone with avatarPath and that number, then posts
 * success or error or stops the loading state.
 */
package app.user.profile

import com.valdevel.feature_user.ui.profile.ProfileViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import livedata.LoadingStopper
import app.livedata.start
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import kotlinx.coroutines.delay

suspend fun updateProfileCoroutine(viewModel: ProfileViewModel, name: String, avatarPath: String) {
        viewModel.profileResult.start()
        delay(100L)

        // Normalize the number to the "62" country-code form
        val regex1 = Regex("^62(?!$)")
        val withoutPrefix = regex1.replace(name, "")

        // Example: "620812" loses "62" to become "0812", then loses its leading zeros to become
        // "812", giving "62812"; the lookaheads leave a lone "62" or "0" unchanged.
        val regex2 = Regex("^0+(?!$)")
        val phoneSanitized = regex2.replace(withoutPrefix, "")
        val phone = "62$phoneSanitized"

        when (val result = viewModel.repository.loadUserByPhone(avatarPath, phone)) {
          is Success -> viewModel.profileResult.postValue(SuccessResult(result.data))
          is Failure -> viewModel.profileResult.postValue(ErrorResult(result.httpError.throwable))
          is NoConnection -> LoadingStopper.stop(viewModel.profileResult)
        }
  }
