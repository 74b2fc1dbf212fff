package app.ui.loading

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** Marks a request's state as loading (main thread). */
fun <T> MutableLiveData<ResultState<T>>.loading() = setValue(LoadingResult())

/** Ends a request without data: the idle state, shown as "no connection". */
fun <T> MutableLiveData<ResultState<T>>.idle() = setValue(IdleResult())
