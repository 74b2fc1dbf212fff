/*
 * Queues each task inside a wrapper that hands the next queued task to the delegate once it
 * finishes; activeTask is non-null while such a chain is running.
 */
package runtime

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs submitted tasks one after another on the delegate executor.
 */
internal class SerialExecutor(
    private val delegate: Executor
) : Executor {

    private val taskQueue: ArrayDeque<Runnable> = ArrayDeque()
    private var activeTask: Runnable? = null
    private val lock = Any()

    override fun execute(command: Runnable) {
        synchronized(lock) {
            // The finally keeps the chain moving even when a command throws.
            taskQueue.offer(Runnable { try { command.run() } finally { runNext() } })
            // Only start the chain here when it is idle; otherwise the running task's wrapper
            // picks this one up.
            if (activeTask == null) {
                runNext()
            }
        }
    }

    fun runNext() {
        synchronized(lock) {
            val task = taskQueue.poll()
            activeTask = task
            if (task != null) {
                delegate.execute(task)
            }
        }
    }
}
