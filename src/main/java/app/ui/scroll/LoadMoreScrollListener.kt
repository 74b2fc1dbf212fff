/*
 * Calls onLoadMore from loadMoreIfNeeded only when the list's adapter already holds ten or more
 * items.
 */
package app.ui.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    manager: LinearLayoutManager,
    private val recyclerView: RecyclerView,
    private val onLoadMore: () -> Unit,
) : PaginationController(manager) {

    override fun loadMoreIfNeeded() {
        // A missing adapter counts as zero, so nothing loads.
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        if (itemCount >= 10) {
            onLoadMore()
        }
    }

}
