package app.loading

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** Marks a request's state as loading (on the main thread). */
fun <T> MutableLiveData<ResultState<T>>.starter() {
    value = LoadingResult()
}

/** Ends a request's loading without data: the idle state, shown as "no connection". */
fun <T> MutableLiveData<ResultState<T>>.stopper() {
    value = IdleResult()
}
