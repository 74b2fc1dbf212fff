/*
 * Payload-free ResultState variant; only its type tells it apart from IdleResult.
 */
package app.ui.callbacks

class LoadingResult<out T>() : ResultState<T>()
