package app.loading

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** Marks a request as running. */
fun MutableLiveData<in ResultState<Nothing>>.start() = postValue(LoadingResult())

/** Ends a request without a result (no connection). */
fun MutableLiveData<in ResultState<Nothing>>.stop() = postValue(IdleResult())
