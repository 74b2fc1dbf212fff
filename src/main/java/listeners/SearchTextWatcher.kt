/*
 * Debounces search input for the create request fragment, sharing the fragment's handler and
 * debounceRunnable field between the watcher and the runnable it posts.
 */
package listeners

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment

class SearchTextWatcher(
    private val f: CreateRequestServicesFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    // Debounces the search: only the last change within 1.5 s triggers it
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Cancelling first means edits at 0, 0.5 and 1.0 s leave a single search at 2.5 s.
        f.debounceRunnable?.let { f.handler.removeCallbacks(it) }
        f.debounceRunnable = DebouncedSearchRunnable(f).also { runnable ->
            f.handler.postDelayed(runnable, 1500)
        }
    }
    override fun afterTextChanged(s: Editable?) {}

    class DebouncedSearchRunnable(
        private val f: CreateRequestServicesFragment
    ) : Runnable {
        override fun run() {
            f.debounceRunnable?.let { f.handler.removeCallbacks(it) }
            // The search runs on the handler's thread once the delay has passed.
            f.performSearch()
        }
    }
}
