/*
 * Supplies the main and IO coroutine dispatchers through lazy holders, so each is read from
 * Dispatchers on its first getter call and the same value is returned afterward; the init block
 * builds a third lazy holder for Dispatchers.Default that nothing keeps.
 */
package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher as f_2
import kotlinx.coroutines.Dispatchers

class DispatcherProvider {
    private val mainDispatcher: Lazy<f_2> = lazy(MainSupplier)
    private val ioDispatcher: Lazy<f_2> = lazy(IoSupplier)

    init {
        // Created but never stored; the default dispatcher is not exposed.
        lazy(DefaultSupplier)
    }

    fun getMainDispatcher(): f_2 = mainDispatcher.value
    fun getIoDispatcher(): f_2 = ioDispatcher.value

    private object MainSupplier : () -> f_2 {
        override fun invoke(): f_2 = Dispatchers.Main
    }

    private object IoSupplier : () -> f_2 {
        override fun invoke(): f_2 = Dispatchers.IO
    }

    private object DefaultSupplier : () -> f_2 {
        override fun invoke(): f_2 = Dispatchers.Default
    }
}
