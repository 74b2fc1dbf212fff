package resultstate

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The tax object detail's requests set their states directly, so they run on the main thread. */
fun coroutineDispatcher(): CoroutineDispatcher = Dispatchers.Main

fun <T> MutableLiveData<ResultState<T>>.postLoading() = postValue(LoadingResult())

/** No connection: the idle state, which the screen shows as "no internet". */
fun <T> MutableLiveData<ResultState<T>>.postNoConnection() = postValue(IdleResult())
