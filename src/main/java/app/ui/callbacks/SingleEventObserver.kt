package app.ui.callbacks

import androidx.lifecycle.Observer

/** Hands a value on only while the live data's pending flag is up, and lowers it: one delivery per value. */
class SingleEventObserver<T>(
    private val liveData: SingleEventLiveData<*>,
    private val observer: Observer<in T>
) : Observer<T> {
    override fun onChanged(value: T) {
        if (liveData.pending.compareAndSet(true, false)) {
            observer.onChanged(value)
        }
    }
}
