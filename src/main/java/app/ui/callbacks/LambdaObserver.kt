/*
 * Adapts a Kotlin function to a LiveData Observer, calling it on each change.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer

class LambdaObserver<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = block(value)
}
