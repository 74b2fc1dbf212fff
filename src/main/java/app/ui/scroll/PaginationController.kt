package app.ui.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for more items (loadMoreIfNeeded) once a downward scroll shows the list's last item, one
 * time per item count; reset() starts over after a refresh.
 */
abstract class PaginationController(private val manager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var askedAt = -1

    abstract fun loadMoreIfNeeded()

    fun reset() {
        askedAt = -1
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val count = manager.itemCount
        if (dy > 0 && count != askedAt && manager.findLastVisibleItemPosition() >= count - 1) {
            askedAt = count
            loadMoreIfNeeded()
        }
    }
}
