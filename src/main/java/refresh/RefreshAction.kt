package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment

/** Pull-to-refresh of a list screen (caseId 6: the services list reloads its services). */
class RefreshAction<T : CreateRequestServicesFragment?>(
    private val fragment: T,
    private val caseId: Int
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (caseId == 6) fragment?.loadCategories()
    }
}
