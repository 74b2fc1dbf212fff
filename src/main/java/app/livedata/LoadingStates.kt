package app.livedata

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState

/** Marks a request as running. */
fun MutableLiveData<in ResultState<Nothing>>.start() = postValue(LoadingResult())
