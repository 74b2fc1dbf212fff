package app.state

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** A request of this state has started: observers show it loading. */
fun <T> MutableLiveData<in ResultState<T>>.startLoading() = postValue(LoadingResult<T>())

/** A request of this state ended without an answer (no connection): back to idle. */
fun <T> MutableLiveData<in ResultState<T>>.stopLoading() = postValue(IdleResult<T>())
