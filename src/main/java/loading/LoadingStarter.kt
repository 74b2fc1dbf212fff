package loading

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** Marks a request's state as loading. */
object LoadingStarter {
    fun <T> start(state: MutableLiveData<in ResultState<T>>) = state.postValue(LoadingResult<T>())
}
