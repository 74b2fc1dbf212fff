package callback

import app.garrodor.detail.CallDranoZoCoroutine
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the ticket's report again into the detail's own attachment list (as the detail loads it
 * first, through DranoZoHandler), so that the files the report now holds show there too.
 */
class AttachmentSyncTask(
    private val fragment: DetailMyRequestFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ticket = fragment.ticket ?: return
        fragment.detailViewModel.executeUseCase(CallDranoZoCoroutine(fragment.detailViewModel, ticket.smartgovLayananId, null))
    }
}
