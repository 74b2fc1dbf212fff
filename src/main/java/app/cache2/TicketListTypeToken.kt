/*
 * Captures the ArrayList<TicketDomainDao> type so Gson can parse ticket list JSON.
 */
package app.cache2

import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.google.gson.reflect.TypeToken

class TicketListTypeToken : TypeToken<ArrayList<TicketDomainDao>>()
