package com.valdevel.feature_garrodor.ui.myrequest

/** Runs the delayed ticket search once the user stops typing. */
internal class SearchRunnable(private val parent: MyRequestFragment): Runnable {
    override fun run() {
        // Drops any still-queued search, so this run is the only load it triggers.
        if (parent.searchRunnable != null) {
            parent.handler3.removeCallbacks(parent.searchRunnable!!)
        }
        parent.loadTickets(true)
    }


}
