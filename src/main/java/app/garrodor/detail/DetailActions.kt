package app.garrodor.detail

import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_smartgov_lite.R

/** The queue card's download button saves the card image, as BackClickListener does. */
typealias SaveQrClickListener = BackClickListener

/** Lists the tickets of the chain; a tap opens one (TicketOpenAction). */
class ChainHistoryClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val ticket = fragment.ticket ?: return
        val history = ticket.chainTicketHistory
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(fragment.getString(R.string.chain_history))
            .setAdapter(ArrayAdapter(fragment.requireContext(), android.R.layout.simple_list_item_1, history.map { "#" + it.ticketId })) { _, i ->
                TicketOpenAction(ticket, fragment).invoke(history[i])
            }
            .show()
    }
}

/** Reaching the end of the screen loads the next page of comments while the last page was full. */
class CommentScrollHandler(private val fragment: DetailMyRequestFragment) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val size = fragment.detailViewModel.comments.size
        if (scrollY > oldScrollY && !v.canScrollVertically(1) && size > 0 && size % GetCommentsCoroutine.PAGE_SIZE == 0) {
            fragment.loadComments()
        }
    }
}

/** The cancel failed: the sheet's button reloads the ticket's history. */
class ErrorSheetCallback(private val fragment: DetailMyRequestFragment) : () -> Unit {
    override fun invoke() = fragment.loadHistory()
}

/** No connection while cancelling: retry cancels again. */
class RetryCallback(private val fragment: DetailMyRequestFragment) : () -> Unit {
    override fun invoke() = DetailMyRequestFragment.observeDetail(fragment)
}

/** The failed resend's sheet closes with nothing more to do. */
object SearchTicketsTrackingAction : () -> Unit {
    override fun invoke() {}
}

/** Resend the replaced files. */
class ReloadClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) = DetailMyRequestFragment.submitFileResults(fragment)
}

/** Close the failed resend's sheet and show the ticket again. */
class SearchTicketsClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.hideErrorSheet()
        fragment.resetAndReload()
    }
}

/** No connection while resending: retry sends again. */
class ReloadRequestAction(private val fragment: DetailMyRequestFragment) : () -> Unit {
    override fun invoke() = DetailMyRequestFragment.submitFileResults(fragment)
}
