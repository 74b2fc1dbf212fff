/*
 * A Runnable that cancels the fragment's pendingRunnable2 on mainHandler, if one is set, and then
 * calls loadAreas.
 */
package com.valdevel.feature_garrodor.ui.create.form

class PendingCallbackRunnable(private val fragment: CreateMyRequestFragment) : Runnable {
    override fun run() {
        fragment.pendingRunnable2?.let { runnable ->
            fragment.mainHandler.removeCallbacks(runnable)
        }
        fragment.loadAreas()
    }
}
