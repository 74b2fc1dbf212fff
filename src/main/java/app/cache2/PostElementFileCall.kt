/*
 * Wraps the DAO given at construction in a Success on each call, doing no other work.
 */
package app.cache2

import app.filter.Success
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao

class PostElementFileCall(private val dao: CreateTicketDomainDao) {
    suspend fun call(): Success<CreateTicketDomainDao> {
        return Success(dao)
    }
}
