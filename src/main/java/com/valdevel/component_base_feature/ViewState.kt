package com.valdevel.component_base_feature

/** State of a screen's request: idle, loading, its data, an error, no connection, or nothing found. */
sealed class ViewState<out T> {
    class Idle : ViewState<Nothing>()
    class Loading : ViewState<Nothing>()
    class Success<out T>(val data: T) : ViewState<T>() {
        val value: T get() = data
    }
    class Error(val error: Throwable?) : ViewState<Nothing>() {
        val throwable: Throwable? get() = error
    }
    class NoConnection : ViewState<Nothing>()
    class NoInternet : ViewState<Nothing>()
    class Empty : ViewState<Nothing>()
}
