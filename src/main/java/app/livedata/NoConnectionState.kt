package app.livedata

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.ResultState

/** Marks a request that found no network (on the main thread). */
fun <T> MutableLiveData<ResultState<T>>.setNoConnection() {
    setValue(IdleResult())
}
