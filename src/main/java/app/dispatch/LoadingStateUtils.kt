package app.dispatch

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** Marks a state as loading (on the main thread, where the view models' use cases run). */
object LoadingStateUtils {
    fun <T> start(state: MutableLiveData<ResultState<T>>) {
        state.value = LoadingResult()
    }
}
