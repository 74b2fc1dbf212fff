/*
 * Updates an existing blog post through the repository and reports on blogDetailLiveData the same
 * way createBlog does. Loading starts first, a success posts the returned blog, a failure posts
 * the HTTP error's throwable, and no connection only stops loading.
 */
package app.blog.actions

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_domain.HttpError
import com.valdevel.domain_utils.data.BlogDomainDao
import com.valdevel.feature_utils.ui.blog.BlogViewModel
import livedata.LoadingStarter
import livedata.LoadingStopper

suspend fun BlogViewModel.updateBlog(blogId: Int, categoryPosition: Int, title: String, content: String, images: ArrayList<String>, status: Int, visibility: String) {
    LoadingStarter.start(blogDetailLiveData)
    // The category is looked up by its list position, so categories must already be loaded and the
    // index must be in range.
    val catId: Int = categories[categoryPosition].id!!
    val data = repository.updateBlog(blogId, catId, title, content, images, status, visibility)
    if (data is Success<*>) {
        val blog = data.data as BlogDomainDao
        blogDetailLiveData.postValue(SuccessResult(blog))
    }
    if (data is Failure) {
        val error: HttpError? = data.httpError
        blogDetailLiveData.postValue(ErrorResult(error!!.throwable))
    }
    if (data is NoConnection) {
        LoadingStopper.stop(blogDetailLiveData)
    }
}
