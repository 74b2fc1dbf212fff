package livedata

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.ViewState

/** Puts a screen state back to idle (loading ended without a result). */
object LoadingStopper {
    @JvmStatic
    @JvmName("stopResult")
    fun stop(state: MutableLiveData<in ResultState<Nothing>>) = state.postValue(IdleResult())

    @JvmStatic
    @JvmName("stopView")
    fun stop(state: MutableLiveData<in ViewState<Nothing>>) = state.postValue(ViewState.Idle())
}
