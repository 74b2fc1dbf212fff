/*
 * Wraps whatever ticket the shared ref holds at invocation, null included, in a Success; writes to
 * the ref made before the call are what the caller receives.
 */
package app.cache2

import app.filter.Result
import app.filter.Success
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/* ============================================================
   RETURN SUCCESS
   ============================================================ */

class CreateTicketSuccessAction(
    private val ticketRef: Ref.ObjectRef<CreateTicketDomainDao?>,
) {
    suspend operator fun invoke(network: CoroutineScope): Result<CreateTicketDomainDao?> {
        return Success(ticketRef.element)
    }
}
