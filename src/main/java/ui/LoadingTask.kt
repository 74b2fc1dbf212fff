package ui

import kotlinx.coroutines.Job

/** A load that a back press may cancel while it runs. */
class LoadingTask(private val job: Job) {
    val isActive: Boolean get() = job.isActive
    fun cancel() = job.cancel()
}
