/*
 * Holds the blog screen's state: allBlogs, filteredBlogs, loadedBlogs and categories lists, plus
 * LiveData for the list, categories and a detail item. loadPage appends the next window of up to
 * 25 items from filteredBlogs onto loadedBlogs. It then republishes loadedBlogs as a
 * SuccessResult, so observers always receive the same growing list instance.
 */
package com.valdevel.feature_utils.ui.blog

import androidx.lifecycle.MutableLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_utils.data.BlogCategoryDomainDao
import com.valdevel.domain_utils.data.BlogDomainDao
import common.LoadingStopper
import kotlin.coroutines.CoroutineContext
import app.repository.BlogRepository
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult

class BlogViewModel(
    val repository: BlogRepository
) : BaseViewModel() {

    val blogsLiveData = MutableLiveData<ResultState<List<BlogDomainDao>>?>()
    val allBlogs = arrayListOf<BlogDomainDao>()
    val filteredBlogs = arrayListOf<BlogDomainDao>()
    val loadedBlogs = arrayListOf<BlogDomainDao>()
    val categoriesLiveData = SingleEventLiveData<ResultState<List<BlogCategoryDomainDao>>?>()
    val categories = arrayListOf<BlogCategoryDomainDao>()
    val blogDetailLiveData = SingleEventLiveData<ResultState<BlogDomainDao>?>()

    override fun getDispatcher(): CoroutineContext = LoadingStopper.coroutineContext()

    /**
     * Example: with 60 filtered items and startPosition 50, endPosition is 75 and is clamped to
     * 60, so items 50 to 59 are appended. With startPosition 60 or more nothing is added, but the
     * current list is still posted.
     */
    fun loadPage(startPosition: Int) {
        if (startPosition < filteredBlogs.size) {
            var endPosition = startPosition + 25
            if (filteredBlogs.size <= endPosition) {
                endPosition = filteredBlogs.size
            }
            loadedBlogs.addAll(filteredBlogs.subList(startPosition, endPosition))
        }
        blogsLiveData.value = SuccessResult(loadedBlogs)
    }
}
