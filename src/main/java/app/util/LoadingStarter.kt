package app.util

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.LoadingResult

object LoadingStarter {
    /** Posts the loading state to liveData. */
    fun start(liveData: MutableLiveData<in LoadingResult<Nothing>>) = liveData.postValue(LoadingResult())
}
