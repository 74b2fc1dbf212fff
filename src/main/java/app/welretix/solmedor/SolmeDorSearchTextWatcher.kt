/*
 * Delays the search until typing pauses: every text change cancels any pending search and
 * schedules a fresh one on the fragment's main handler. Only the last change in a burst reaches
 * searchSolmeDor.
 */
package app.welretix.solmedor

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment

class SolmeDorSearchTextWatcher(
    private val fragment: SearchSolmeDorFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val fragment = fragment
        // Debounce: drop the pending search and schedule a new one
        fragment.pendingSearch?.let { fragment.mainHandler.removeCallbacks(it) }
        val runnable = Runnable { fragment.searchSolmeDor() }
        fragment.pendingSearch = runnable
        // The delay is 1000 * 3 milliseconds, so the search fires three seconds after the last
        // keystroke.
        fragment.mainHandler.postDelayed(runnable,1000 * 3)
    }

    override fun afterTextChanged(s: Editable?) {}
}
