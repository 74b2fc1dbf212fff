/*
 * LiveData observer that casts each value to ResultState, so any other type throws. It acts only
 * on SuccessResult, reading ValdevelApp.getId(), lowering it by one and storing it with setId. For
 * example, 5 becomes 4.
 */
package app.garrodor.detail

import androidx.lifecycle.Observer
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ViewStateObserver<T>(private val fragment: DetailMyRequestFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val resultState: ResultState<*> = t as ResultState<*>
        when (resultState) {
            is LoadingResult<*> -> { }
            is SuccessResult<*> -> {
                var i: Int = ValdevelApp.getId()
                ValdevelApp.setId(--i)
            }
            is ErrorResult<*> -> { }
            is IdleResult<*> -> { }
        }
    }
}
