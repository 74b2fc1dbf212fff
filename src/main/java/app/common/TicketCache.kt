package app.common

/** Keeps the last ticket lists fetched, as JSON, by type and key, for as long as the process runs. */
class TicketCache {
    private val store = HashMap<String, String>()

    fun put(type: String, key: String, value: String) {
        store["$type:$key"] = value
    }

    fun get(type: String, key: String): String? = store["$type:$key"]

    companion object {
        const val listType = "TICKET_LIST"
        val instance = TicketCache()
    }
}
