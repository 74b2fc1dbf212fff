package app.garrodor.create

import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import com.valdevel.feature_garrodor.ui.create.AreaBuilderViewModel
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import kotlin.coroutines.Continuation

/** Loads the options of a form's pending area elements, as the request detail starts it. */
class ElementsLoadCoroutine(
    private val viewModel: AreaBuilderViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = SpinnerBuilderDataCoroutine(viewModel).invoke()
}

/** Sends a ticket's replaced files again, as the request detail starts it. */
class ResendFileCoroutine(
    private val viewModel: CreateMyRequestViewModel,
    private val fileId: Int,
    private val ticket: CreateTicketDomainDao,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = ResendFileLambda(viewModel, fileId, ticket).invoke()
}
