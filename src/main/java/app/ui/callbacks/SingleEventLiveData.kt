/*
 * MutableLiveData that wraps every observer, including lambdas passed to observeEvent, in a
 * SingleEventObserver bound to this instance, and raises pending on each setValue.
 */
package app.ui.callbacks

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T> : MutableLiveData<T>() {

    /**
     * Raised on every value passed to setValue; SingleEventObserver gets this instance.
     */
    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, SingleEventObserver(this, observer))
    }

    override fun setValue(value: T?) {
        // Raised before super.setValue dispatches, so wrapped observers already see it set when
        // they are called.
        pending.set(true)
        super.setValue(value)
    }

    fun observeEvent(owner: LifecycleOwner, block: (T) -> Unit) {
        observe(owner, LambdaObserver(block))
    }
}
