/*
 * Removes the fragment's pending runnable, if there is one, from its handler, then reloads the
 * areas through DetailMyRequestFragment.reloadAreas.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class RefreshRunnable(private val fragment: DetailMyRequestFragment): Runnable {
    override fun run() {
        with(fragment) {
            pendingRunnable?.let(runnableHandler::removeCallbacks)
            DetailMyRequestFragment.reloadAreas(this)
        }
    }

}
