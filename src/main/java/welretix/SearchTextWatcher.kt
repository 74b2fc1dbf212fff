/*
 * Debounces the search field: each edit cancels the fragment's pending searchRunnable on
 * mainHandler and queues a new DebouncedSearchTask, which runs loadTaxObjects(false) once typing
 * pauses.
 */
package welretix

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_tax_object.ui.solmeDor.management.ManagementSolmeDorFragment

/**
 * Restarts a 2-second delay before searching on every text change.
 */
class SearchTextWatcher(private val fragment: ManagementSolmeDorFragment) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        fragment.searchRunnable?.let { runnable ->
            fragment.mainHandler.removeCallbacks(runnable)
        }

        val newRunnable = DebouncedSearchTask(fragment)
        // Storing the task on the fragment lets the next edit find and cancel it.
        fragment.searchRunnable = newRunnable

        fragment.mainHandler.postDelayed(newRunnable, 2000)
    }

    class DebouncedSearchTask(private val fragment: ManagementSolmeDorFragment) : Runnable {

        override fun run() {
            // Clears any queued copy of the current searchRunnable before loading, so one pass
            // runs.
            fragment.searchRunnable?.let { runnable ->
                fragment.mainHandler.removeCallbacks(runnable)
            }

            fragment.loadTaxObjects(false)
        }
    }
}
