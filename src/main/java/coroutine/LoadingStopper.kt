package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The context view models run their requests on. */
object LoadingStopper {
    fun coroutineContext(): CoroutineDispatcher = Dispatchers.IO
    fun create(): CoroutineDispatcher = coroutineContext()
    // the favourites screen's tasks set their states directly: they run on the main thread
    fun createContext(): CoroutineDispatcher = Dispatchers.Main
}
