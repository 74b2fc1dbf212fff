/*
 * Creates a blog post through the repository and reports on blogDetailLiveData, after starting its
 * loading state. A success posts the returned blog, a failure posts the HTTP error's throwable,
 * and no connection only stops loading.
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

suspend fun BlogViewModel.createBlog(categoryPosition: Int, title: String, content: String, images: ArrayList<String>, visibility: String) {
    LoadingStarter.start(blogDetailLiveData)
    // categoryPosition must be a valid index into categories (filled by callCategory), and that
    // entry needs a non-null id, or this throws before any request is sent.
    val catId: Int = categories[categoryPosition].id!!
    val data = repository.createBlog(catId, title, content, images, visibility)
    if (data is Success<*>) {
        val blog = data.data as BlogDomainDao
        blogDetailLiveData.postValue(
            SuccessResult(
                blog
            )
        )
    }
    if (data is Failure) {
        val error: HttpError? = data.httpError
        blogDetailLiveData.postValue(
            ErrorResult(
                error!!.throwable
            )
        )
    }
    if (data is NoConnection) {
        LoadingStopper.stop(blogDetailLiveData)
    }
}
