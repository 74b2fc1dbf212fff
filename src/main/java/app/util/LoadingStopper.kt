package app.util

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.IdleResult

object LoadingStopper {
    /** Ends a load that got no answer (no connection): posts the idle state to liveData. */
    fun stop(liveData: MutableLiveData<in IdleResult<Nothing>>) = liveData.postValue(IdleResult())
}
