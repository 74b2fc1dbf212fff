/*
 * Completed ResultState holding the produced value of type T.
 */
package app.ui.callbacks

class SuccessResult<out T>(
    val value: T
) : ResultState<T>()
