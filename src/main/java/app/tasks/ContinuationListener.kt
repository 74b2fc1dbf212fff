/*
 * Bridges callback-based Retrofit calls and Play services tasks to a coroutine by resuming a
 * single CancellableContinuation from whichever callback fires.
 */
package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Resumes the continuation with the outcome of either a Retrofit call or a Play services task
internal class ContinuationListener(private val continuation: CancellableContinuation<Any?>) : OnCompleteListener<Any?>, Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // Only 2xx responses resume with the body, which may be null; any other status raises an
        // HttpException that carries the response.
        if (response.isSuccessful) {
            continuation.resume(response.body())
        } else {
            val exception = HttpException(response)
            continuation.resumeWithException(exception)
        }
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        if (exception == null) {
            // A cancelled task has no exception, so cancellation is checked only once exception is
            // null, and it cancels the coroutine instead of resuming it.
            if (task.isCanceled) {
                continuation.cancel()
            } else {
                continuation.resume(task.result)
            }
        } else {
            continuation.resumeWithException(exception)
        }
    }
}
