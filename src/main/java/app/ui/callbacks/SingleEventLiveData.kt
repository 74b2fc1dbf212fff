package app.ui.callbacks

import androidx.lifecycle.n_2
import androidx.lifecycle.t_2
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T> : androidx.lifecycle.s_2<T>() {

    /**
     * Raised on every value passed to j; SingleEventObserver gets this instance.
     */
    val pending = AtomicBoolean(false)

    override fun e(owner: n_2, observer: t_2<in T>) {
        // Each observer is wrapped with a reference to this instance.
        super.e(owner, SingleEventObserver(this, observer))
    }

    override fun j(value: T) {
        // Set before the superclass call so the flag is up when it runs.
        pending.set(true)
        super.j(value)
    }

    fun observeEvent(owner: n_2, block: (T) -> Unit) {
        e(owner, LambdaObserver(block))
    }
}
