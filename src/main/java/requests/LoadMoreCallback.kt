package requests

import com.valdevel.feature_garrodor.ui.myrequest.MyRequestFragment

/** The list's scroll reached its end: loads the next page of tickets after those shown. */
internal class LoadMoreCallback(private val fragment: MyRequestFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadTickets(false)
    }
}
