package app.dispatch

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.ResultState

/** Ends a state's load without an answer (no connection): back to idle. */
object CoroutineUtils {
    fun <T> stop(state: MutableLiveData<ResultState<T>>) {
        state.value = IdleResult()
    }
}
