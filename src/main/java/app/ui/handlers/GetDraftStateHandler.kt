/*
 * Restores a saved draft into a CreateMyRequestFragment when the get-draft request succeeds. It
 * copies the service fields, reads a previous ticket from the draft's stored data and sets the
 * queue id, then loads the session and builds the draft form. Error and idle only hide the
 * overlay.
 */
package app.ui.handlers

import co.id.valdevel.data_garrodor.data.DraftGarrodorDao
import co.id.valdevel.domain_garrodor.data.DraftGarrodorDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

class GetDraftStateHandler(private val receiver: Any) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        val fragment = receiver as CreateMyRequestFragment
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                val data = state.value as DraftGarrodorDomainDao
                // With no draftDomainDao, the service and ticket fields keep their old values, but
                // queueId, session loading and form setup still run.
                data.draftDomainDao?.let { draft ->
                    fragment.serviceId = draft.serviceId
                    fragment.serviceName = draft.serviceName.orEmpty()
                    // A parse failure, or any exception from converting prevTicketId, is only
                    // printed, so the steps after this block still apply.
                    try {
                        val dao = ValdevelApp.parser.parse(DraftGarrodorDao::class.java, draft.data) as DraftGarrodorDao
                        dao.prevTicketId?.let {
                            val trackingId = it.toInt()
                            fragment.chainTrxId = dao.chainId
                            fragment.ticketId = trackingId
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                fragment.queueId = data.dinasId
                fragment.loadSessionOrDefault()
                fragment.initDraftForm()
            }
            is ErrorResult -> fragment.hideOverlay()
            is IdleResult -> fragment.hideOverlay()
        }
    }
}
