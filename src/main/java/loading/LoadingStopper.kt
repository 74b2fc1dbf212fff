package loading

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp

/**
 * stop(state) puts a screen state back to idle; the click helpers, given (view, app, view) at the
 * start of a click handler, hide the soft keyboard.
 */
object LoadingStopper {
    @JvmStatic
    @JvmName("stopResult")
    fun stop(state: MutableLiveData<in ResultState<Nothing>>) = state.postValue(IdleResult())

    @JvmStatic
    @JvmName("stopView")
    fun stop(state: MutableLiveData<in ViewState<Nothing>>) = state.postValue(ViewState.Idle())

    @JvmStatic fun stop(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    @JvmStatic fun stopLoading(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    @JvmStatic fun trackClick(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
