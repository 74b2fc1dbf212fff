package app.cache2

import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import fe.a_2

/**
 * The subclass fixes ArrayList<TicketDomainDao> as the type argument of a_2.
 */
class TicketListTypeToken : a_2<ArrayList<TicketDomainDao>>()
