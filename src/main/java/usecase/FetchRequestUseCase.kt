/*
 * A suspend function object that, each time it is invoked, has the view model load the form
 * attachments of one category.
 */
package usecase

import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import kotlin.coroutines.Continuation

/** Loads a service's information form (CreateMyRequestViewModel.loadFormAttachment). */
class FetchRequestUseCase(
    private val viewModel: CreateMyRequestViewModel,
    private val categoryId: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    /**
     * The continuation passed in is never stored or used.
     */
    override suspend fun invoke() {
        viewModel.loadFormAttachment(categoryId)
    }
}
