/*
 * Loads the blog categories from the repository and reports the outcome on categoriesLiveData,
 * after starting its loading state. A success replaces the cached categories before posting the
 * list, a failure posts the HTTP error's throwable, and no connection only stops the loading
 * state.
 */
package app.blog.actions

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_domain.HttpError
import com.valdevel.feature_utils.ui.blog.BlogViewModel
import livedata.LoadingStarter
import livedata.LoadingStopper

suspend fun BlogViewModel.callCategory() {
    LoadingStarter.start(categoriesLiveData)

    val data = repository.getBlogCategories()
    if (data is Success<*>) {
        // elements are of the category type held in categories
        @Suppress("UNCHECKED_CAST")
        val list = data.data as List<Nothing>
        // Clearing before refilling keeps each position in categories equal to its position in the
        // posted list, which createBlog and updateBlog rely on when they look a category up by
        // index.
        this.categories.clear()
        this.categories.addAll(list)
        categoriesLiveData.postValue(
            SuccessResult(
                list
            )
        )
    }
    if (data is Failure) {
        val error: HttpError? = data.httpError
        categoriesLiveData.postValue(
            ErrorResult(
                error!!.throwable
            )
        )
    }
    if (data is NoConnection) {
        LoadingStopper.stop(categoriesLiveData)
    }
}
