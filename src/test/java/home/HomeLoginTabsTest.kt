/*
 * Opens the installer login screen by its route and, after an idle pass, checks its tab strip and
 * pager. The tab titles must match two string resources in order. The pager adapter must hold two
 * pages, and the sign-in/register content fragment must already be attached as a child fragment.
 */
package home

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valdevel.feature_user.ui.login.LoginContentLoginRegistFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.open
import id.fendador.feature_installer.ui.login.LoginFragment
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The installer's login screen: a sign-in/register tab and a ticket-status tab. */
@RunWith(RobolectricTestRunner::class)
class HomeLoginTabsTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun loginScreenShowsTheSignInAndCheckStatusTabs() {
        val activity = HomeUtilsTestSupport.start()
        val screen = activity.open(R.string.feature_installer_login) as LoginFragment
        // Runs pending main-thread work so the tabs and pager are set up before they are read.
        idle()
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tl_content)!!
        assertEquals(
            listOf(activity.getString(R.string.login_or_create), activity.getString(R.string.check_status)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
        val pager = screen.requireView().findViewById<ViewPager2>(R.id.vp_content)!!
        // Two pages, one for each tab.
        assertEquals(2, pager.adapter!!.itemCount)
        assertTrue(screen.childFragmentManager.fragments.any { it is LoginContentLoginRegistFragment })
    }
}
