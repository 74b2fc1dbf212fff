/*
 * Supplies the login pager's pages: ViewPager2 asks for the count and builds each page's fragment
 * on demand.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valdevel.feature_garrodor.ui.publicAccess.LoginContentPublicSearchTicketFragment
import com.valdevel.feature_user.ui.login.LoginContentLoginRegistFragment

/** The login screen's two tabs: sign in or register, and the public ticket-status search. */
class LoginTabsAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Must match createFragment: position 0 is the login/register page and every other position is
     * the public search page.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) LoginContentLoginRegistFragment() else LoginContentPublicSearchTicketFragment()
}
