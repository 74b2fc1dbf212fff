/*
 * Loads up to five blog posts for the area saved under SELECTED_AREA and posts them through the
 * view model's blogsLiveData. The saved JSON is parsed into a LocalGovtDomainDao, and its
 * kabupatenKotaId is passed to configStore.getBlogs. A parse failure, a missing area or any other
 * exception is only printed. In those cases, and for any non-Success response, blogs and the
 * LiveData keep their earlier values.
 */
package app.home.handlers

import android.text.TextUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import app.dispatch.PreferenceStore
import app.filter.Success
import app.ui.callbacks.SuccessResult
import id.fendador.feature_installer.ui.home.HomeViewModel
import kotlin.coroutines.Continuation

class BlogLoader(
    private val viewModel: HomeViewModel,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {

    override suspend fun invoke() = load()

    suspend fun load() {
        try {
            val selectedArea = PreferenceStore.getString("SELECTED_AREA")

            val localGovt = if (!TextUtils.isEmpty(selectedArea)) {
                try {
                    ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, selectedArea)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null

            // Without a selected area this throws and ends up in the catch below
            val response = viewModel.configStore
                .getBlogs(30, localGovt!!.kabupatenKotaId, false)

            if (response is Success) {
                val items = response.data

                // Clearing before adding replaces the shared list instead of growing it on each
                // load. take(5) keeps the first five results, so 30 returned posts become 5, and 3
                // stay 3.
                viewModel.blogs.clear()
                viewModel.blogs.addAll(items.take(5))

                viewModel.blogsLiveData.postValue(
                    SuccessResult(viewModel.blogs))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
