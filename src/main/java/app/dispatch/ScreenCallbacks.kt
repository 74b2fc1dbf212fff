/*
 * Declares five no-argument, no-result callbacks that an implementing screen must supply.
 */
package app.dispatch

interface ScreenCallbacks {
    fun onShow()
    fun onHide()
    fun onRefresh()
    fun onError()
    fun onClear()
}
