/*
 * Posts a loading value into a screen's LiveData, for either ResultState or ViewState holders.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.ViewState

/** Puts a screen state into loading. */
object LoadingStarter {
    /**
     * JvmName separates the two overloads, whose parameter types are identical once erased.
     */
    @JvmStatic
    @JvmName("startResult")
    fun start(state: MutableLiveData<in ResultState<Nothing>>) = state.postValue(LoadingResult())

    @JvmStatic
    @JvmName("startView")
    fun start(state: MutableLiveData<in ViewState<Nothing>>) = state.postValue(ViewState.Loading())
}
