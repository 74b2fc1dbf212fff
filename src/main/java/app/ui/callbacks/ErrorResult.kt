/*
 * Failed ResultState carrying the Throwable that caused the failure.
 */
package app.ui.callbacks

class ErrorResult<out T>(
    val error: Throwable
) : ResultState<T>()
