package app.ui.loading

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.ResultState

/** Ends a request's loading without data: the idle state, which screens show as "no connection". */
object LoadingStopper {
    fun <T> stop(state: MutableLiveData<in ResultState<T>>) = state.postValue(IdleResult<T>())
}
