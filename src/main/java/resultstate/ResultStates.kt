package resultstate

import androidx.lifecycle.MutableLiveData
import app.state.startLoading
import app.state.stopLoading
import app.ui.callbacks.ResultState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The tax object detail's requests set their states directly, so they run on the main thread. */
fun coroutineDispatcher(): CoroutineDispatcher = Dispatchers.Main

fun <T> MutableLiveData<ResultState<T>>.postLoading() = startLoading()

/** No connection: the idle state, which the screen shows as "no internet". */
fun <T> MutableLiveData<ResultState<T>>.postNoConnection() = stopLoading()
