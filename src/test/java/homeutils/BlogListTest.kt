/*
 * Robolectric tests of the blog screen against the stub backend. Each test starts the app for an
 * area, opens the blog route, and runs the main looper until the list, the empty state or a
 * LiveData value shows the server's answer. Posts live in the stub server's shared list, so posts
 * added through addPost before or after the screen opens are what the next load returns. Category
 * and post calls go through the fragment's view model, whose results arrive in LiveData that
 * waitUntil polls. tearDown stops the activity, the server and Koin after every test.
 */
package homeutils

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blog.actions.BlogCountAction
import app.blog.actions.callCategory
import app.blog.actions.createBlog
import app.blog.actions.updateBlog
import app.dispatch.PreferenceStore
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import blog.list.BlogAdapter
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.ui.blog.BlogFragment
import com.valdevel.feature_utils.ui.blog.details.BlogDetailFragment
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.HomeUtilsEndpoints
import stubs.server.Sessions

@RunWith(RobolectricTestRunner::class)
class BlogListTest {

    /**
     * The second number, 71, is the area id that addPost stamps on new posts and that a created
     * post is stored under.
     */
    private val metro = LocalGovtDomainDao(1, 71, "Kota Metro")

    private fun server() = BackendServer.area(HomeUtilsEndpoints::class.java)

    private fun addPost(id: Int, title: String, createdAt: String) {
        // Puts the map straight into the stub server's list for area 71, with status 1, so the
        // next load of that area returns it.
        server().posts += mutableMapOf("id" to id, "title" to title, "createdAt" to createdAt, "status" to 1, "kabupatenKotaId" to 71)
    }

    private fun BlogFragment.list() = requireView().requireViewById<RecyclerView>(R.id.rv_blog)

    /**
     * Reads the adapter's own blogs list, so the titles come back in the order the screen shows
     * them.
     */
    private fun BlogFragment.titles() = (list().adapter as BlogAdapter).blogs.map { it.title }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun theAreasPostsShowNewestFirstAndAPostOpensItsPage() {
        val activity = HomeUtilsTestSupport.start(metro)
        val screen = activity.open(R.string.feature_tax_utils_blog) as BlogFragment
        // The area starts with two posts on the stub server, and the titles are read only once
        // both are bound.
        waitUntil("the posts") { screen.list().adapter?.itemCount == 2 }
        assertEquals(listOf("PBB payments now online", "Tax office opening hours"), screen.titles())

        screen.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the post's page") { activity.screen() is BlogDetailFragment }
        val web = activity.screen().requireView().requireViewById<WebView>(R.id.web_view)
        val id = server().posts.first { it["title"] == "PBB payments now online" }["id"]
        // The detail page loads the server URL plus blog/read/, the post id and the title with
        // spaces turned into hyphens, e.g. "PBB payments now online" becomes
        // PBB-payments-now-online.
        assertEquals("${BackendServer.url}blog/read/$id/PBB-payments-now-online", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun postsComeInPagesOf25() {
        val activity = HomeUtilsTestSupport.start(metro)
        // Ids run from 100 to 129, and the day of the month is it + 1 padded to two digits, so
        // createdAt runs from day 01 to day 30.
        repeat(30) { addPost(100 + it, "Post $it", "2026-10-%02d 10:00:00".format(it + 1)) }
        val screen = activity.open(R.string.feature_tax_utils_blog) as BlogFragment
        // With the two posts already there, 32 exist, and the first load stops at 25.
        waitUntil("the first page") { screen.list().adapter?.itemCount == 25 }
        // The count action asks for the next page, and after idling the remaining 7 join the 25 to
        // give 32.
        BlogCountAction(screen).invoke()
        HomeUtilsTestSupport.idle()
        assertEquals(32, screen.list().adapter!!.itemCount)
    }

    @Test
    fun refreshShowsAPostAddedSinceAndWithoutAnAreaAsksNothing() {
        val activity = HomeUtilsTestSupport.start(metro)
        val screen = activity.open(R.string.feature_tax_utils_blog) as BlogFragment
        waitUntil("the posts") { screen.list().adapter?.itemCount == 2 }
        // Added after the first load, so only a refresh can bring it; the assertion expects it on
        // top of the newest-first order.
        addPost(50, "Fresh", "2026-12-16 10:00:00")
        screen.refreshData()
        waitUntil("the refreshed posts") { screen.list().adapter?.itemCount == 3 }
        assertEquals("Fresh", screen.titles()[0])

        // Without a stored area, the refresh ends in an ErrorResult carrying the generic retry
        // message instead of a list.
        PreferenceStore.remove("SELECTED_AREA")
        screen.refreshData()
        waitUntil("the error") { screen.viewModel.blogsLiveData.value is ErrorResult }
        assertEquals(
            activity.getString(R.string.error_message_something_went_wrong_please_try_again),
            (screen.viewModel.blogsLiveData.value as ErrorResult).error.message
        )
    }

    @Test
    fun anAreaWithoutPostsShowsTheEmptyState() {
        // Area 73 has no posts on the stub server.
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(4, 73, "Kabupaten Pesawaran"))
        val screen = activity.open(R.string.feature_tax_utils_blog) as BlogFragment
        waitUntil("the empty state") { screen.requireView().requireViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(
            activity.getString(R.string.error_message_data_not_found),
            screen.requireView().requireViewById<TextView>(R.id.tv_empty_title).text.toString()
        )
        // The empty layout takes the list's place, and the list is hidden.
        assertEquals(View.GONE, screen.list().visibility)
    }

    @Test
    fun categoriesCreateAndUpdateGoThroughTheServer() {
        val activity = HomeUtilsTestSupport.start(metro)
        val vm = (activity.open(R.string.feature_tax_utils_blog) as BlogFragment).viewModel
        // runBlocking only waits for the call itself; the answer reaches the LiveData through the
        // main looper, which waitUntil runs.
        runBlocking { vm.callCategory() }
        waitUntil("the categories") { vm.categoriesLiveData.value is SuccessResult }
        assertEquals(listOf("News", "Announcement"), vm.categories.map { it.nama })

        // With no USER_TOKEN stored, the server refuses the create, and its message comes back as
        // the error.
        runBlocking { vm.createBlog(1, "Road works", "Main street closes", arrayListOf(), "public") }
        waitUntil("the refusal") { vm.blogDetailLiveData.value is ErrorResult }
        assertEquals("Unauthorized", (vm.blogDetailLiveData.value as ErrorResult).error.message)

        // A session token for the user lets the same create succeed.
        PreferenceStore.putString("USER_TOKEN", Sessions.open("officer@example.com"))
        runBlocking { vm.createBlog(1, "Road works", "Main street closes", arrayListOf(), "public") }
        waitUntil("the new post") { vm.blogDetailLiveData.value is SuccessResult }
        val created = (vm.blogDetailLiveData.value as SuccessResult).value
        // held is the server's own map, so the later update is seen through it without a new
        // lookup.
        val held = server().posts.first { it["id"] == created.id }
        // The create passed category 1, but the server holds categoryId 2; the post also carries
        // the area's 71.
        assertEquals(listOf(71, 2, "Road works"), listOf(held["kabupatenKotaId"], held["categoryId"], held["title"]))

        runBlocking { vm.updateBlog(created.id, 0, "Road works done", "Open again", arrayListOf(), 0, "public") }
        waitUntil("the update") { (vm.blogDetailLiveData.value as? SuccessResult)?.value?.title == "Road works done" }
        // The update passed 0 and the server holds categoryId 1, the same shift by one; status
        // becomes the 0 passed in.
        assertEquals(listOf(1, 0), listOf(held["categoryId"], held["status"]))

        // The server refuses an empty title with its own message.
        runBlocking { vm.createBlog(0, "", "No title", arrayListOf(), "public") }
        waitUntil("the refusal") { vm.blogDetailLiveData.value is ErrorResult }
        assertEquals("title is required", (vm.blogDetailLiveData.value as ErrorResult).error.message)
    }
}
