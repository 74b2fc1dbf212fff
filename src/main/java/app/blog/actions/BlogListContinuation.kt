/*
 * Reloads the blog list for the area the user selected and reports progress and outcome on
 * blogsLiveData. The area is stored in preferences as JSON and converted to a LocalGovtDomainDao;
 * if it is missing or unreadable, an error is posted and no request is made. On success every
 * cached list is reset from the fetched blogs, and the first page is loaded through loadPage.
 */
package app.blog.actions

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import com.valdevel.component_base_domain.HttpError
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_utils.data.BlogDomainDao
import com.valdevel.feature_utils.ui.blog.BlogViewModel
import coroutine.CoroutineUtils
import strings.CommonStringRes

suspend fun BlogViewModel.callBlog(forceRefresh: Boolean) {
    blogsLiveData.postValue(LoadingResult())
    CoroutineUtils.delay(100L)

    // the selected area is kept as a serialized LocalGovtDomainDao
    val selectedArea: String? = PreferenceStore.getString("SELECTED_AREA")
    var localDao: LocalGovtDomainDao? = null
    // An empty or absent preference skips parsing, and a parse exception is only logged, so both
    // cases reach the null check below.
    if (!TextUtils.isEmpty(selectedArea)) {
        try {
            localDao = ValdevelApp.jsonConverter.convert(
                LocalGovtDomainDao::class.java,
                selectedArea
            ) as LocalGovtDomainDao?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    if (localDao == null) {
        val errorMessage: String = ValdevelApp.Companion.getContext().getString(
            CommonStringRes.error_message_something_went_wrong_please_try_again
        )
        blogsLiveData.postValue(ErrorResult(Throwable(errorMessage)))
        return
    }

    val kabupatenKotaId: Int = localDao.kabupatenKotaId

    val blog = repository.getBlogs(
        100, kabupatenKotaId, forceRefresh
    )

    if (blog is Success<*>) {
        @Suppress("UNCHECKED_CAST")
        val allBlogs = blog.data as List<BlogDomainDao>
        // allBlogs, filteredBlogs and loadedBlogs are all emptied before refilling, so loadPage(0)
        // starts from an empty loaded list.
        this.allBlogs.clear()
        val filteredBlogs = filteredBlogs
        filteredBlogs!!.clear()
        loadedBlogs.clear()
        this.allBlogs.addAll(allBlogs)
        filteredBlogs.addAll(allBlogs)
        loadPage(0)
    }
    if (blog is Failure) {
        val error: HttpError? = blog.httpError
        blogsLiveData.postValue(
            ErrorResult(
                error!!.throwable
            )
        )
    }
    // No connection posts IdleResult rather than an error, so the list leaves its loading state
    // without showing a failure.
    if (blog is NoConnection) {
        blogsLiveData.postValue(IdleResult())
    }
}
