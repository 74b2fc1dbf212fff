/*
 * A callback that, when invoked, resubmits the search on the fragment it was built with.
 */
package garrodor.publicsearch

import com.valdevel.feature_garrodor.ui.publicAccess.LoginContentPublicSearchTicketFragment

class ReloadSearchAction(
    private val fragment: LoginContentPublicSearchTicketFragment,
) : () -> Unit {
    override fun invoke() {
        LoginContentPublicSearchTicketFragment.submitSearch(fragment)
    }
}
