package com.valdevel.component_base_feature

/** State of a screen's request: idle, loading, its data, an error, no connection, or nothing found. */
sealed class ViewState<out T> {
    class Idle<T> : ViewState<T>()
    class Loading<T> : ViewState<T>()
    class Success<T>(val data: T) : ViewState<T>() {
        val value: T get() = data
    }
    class Error<T>(val error: Throwable?) : ViewState<T>() {
        val throwable: Throwable? get() = error
    }
    class NoConnection<T> : ViewState<T>()
    class NoInternet<T> : ViewState<T>()
    class Empty<T> : ViewState<T>()
}
