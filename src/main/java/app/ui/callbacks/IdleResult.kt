/*
 * Payload-free ResultState variant; only its type tells it apart from LoadingResult.
 */
package app.ui.callbacks

class IdleResult<out T>() : ResultState<T>()
