/*
 * A callback that reruns the held fragment's search; the state handler gives it to the no-internet
 * sheet.
 */
package garrodor.publicsearch

import com.valdevel.feature_garrodor.ui.publicAccess.LoginContentPublicSearchTicketFragment

class RetrySearchAction(private val fragment: LoginContentPublicSearchTicketFragment) : () -> Unit {
    override fun invoke() {
        LoginContentPublicSearchTicketFragment.submitSearch(fragment)
    }
}
