package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object CoroutineUtils {
    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)

    /** Runs the block on the main thread. */
    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.Main).launch(block = block)

    /** Runs the block in the background. */
    fun runTask(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.IO).launch(block = block)

    /** Runs the block to its end on this thread and gives its result. */
    fun <T> runSync(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
}
