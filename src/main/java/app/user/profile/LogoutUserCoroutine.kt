/*
 * Logs the user out by clearing every table of the view model's database on the IO dispatcher,
 * then posting true to logoutResult; postValue is used because this runs off the main thread.
 */
package app.user.profile

import androidx.lifecycle.viewModelScope
import com.valdevel.data_common.database.CommonDatabase
import com.valdevel.feature_user.ui.profile.ProfileViewModel
import app.ui.callbacks.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun logoutUserCoroutine(viewModel: ProfileViewModel) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
      val commonDatabase = viewModel.database.value as CommonDatabase
      commonDatabase.clearAllTables()
      viewModel.logoutResult.postValue(SuccessResult(true))
    }
  }
