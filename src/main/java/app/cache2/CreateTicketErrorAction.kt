/*
 * Returns a Failure whose HttpError message is the ticket in the shared ref, serialized with the
 * app's Gson, so the caller receives the whole ticket as error text; the ref is read when invoked.
 */
package app.cache2

import app.filter.Failure
import app.filter.Result
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import com.valdevel.component_base_domain.HttpError
import com.valdevel.core.ValdevelApp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/* ============================================================
   RETURN ERROR
   ============================================================ */

class CreateTicketErrorAction(
    private val ticketRef: Ref.ObjectRef<CreateTicketDomainDao?>,
) {
    suspend operator fun invoke(network: CoroutineScope): Result<CreateTicketDomainDao?> {
        return Failure(HttpError(Throwable(ValdevelApp.gson.toJson(ticketRef.element))))
    }
}
