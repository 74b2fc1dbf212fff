/*
 * Stand-in for the app's REST backend (the host behind URL_TARGET_FENDADOR_API), which can't be
 * had here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), data in memory:
 * what it answers comes from what earlier requests created and from each area's seed data.
 *
 * How to add an area's endpoints:
 *  1. Write stubs/server/<Area>Endpoints.kt: a class implementing [Endpoints] that holds the area's
 *     data and, in register(), maps each path the app's Retrofit interface calls to a handler:
 *         routes.get("blog/posts/{id}") { call -> Reply.ok(posts[call.param("id")]) }
 *     A handler reads call.param / call.query / call.field / call.json / call.userEmail() and
 *     returns Reply.ok(data) ({"data": data, "message": "Success"}), Reply.refuse(message)
 *     ({"data": null, "message": message} with status 200, what the app shows as an error), or
 *     throws HttpFailure(status, message) (401: no session, the app clears it; 400, 404).
 *  2. Add its constructor to [AREAS] below (one line). Tests reach its data with
 *     BackendServer.area(BlogEndpoints::class.java).
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress

object BackendServer {

    /** Every area's endpoints; a fresh set (fresh data) is made at each start. */
    private val AREAS: List<() -> Endpoints> = listOf(
        ::UserEndpoints,
        ::TaxEndpoints,
        ::HomeUtilsEndpoints,
        ::GarrodorEndpoints,
        ::FormEfdEndpoints,
        ::TaxPbbEndpoints,
        ::TaxReportEndpoints,
        ::TaxPaymentEndpoints,
        ::TaxPbbObjectEndpoints,
        ::FavoriteEndpoints,
        ::FormDraftEndpoints,
    )

    private var server: HttpServer? = null
    private var areas: List<Endpoints> = emptyList()
    private var routes = Routes()

    /** The port the running server listens on. */
    @JvmStatic
    var port: Int = 0
        private set

    /** The base URL the app's URL_TARGET_FENDADOR_API setting points at, with a trailing slash. */
    @JvmStatic
    val url: String get() = "http://127.0.0.1:$port/"

    /**
     * Starts the server on 127.0.0.1 with fresh data. Port 0 takes a free port the first time and
     * the same port at the next starts, since the app computes some URLs once (ApiEndpoints). The
     * default port comes from the system property metro.server.port. Returns the port.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = Integer.getInteger("metro.server.port", 0)): Int {
        stop()
        Sessions.clear()
        areas = AREAS.map { it() }
        routes = Routes().also { r -> areas.forEach { it.register(r) } }
        val http = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), if (port == 0) this.port else port), 0)
        } catch (e: BindException) {
            if (port != 0 || this.port == 0) throw e
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        }
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        this.port = http.address.port
        return this.port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The running instance of an area's endpoints, for tests to read or seed its data. */
    @JvmStatic
    fun <T : Endpoints> area(type: Class<T>): T = type.cast(areas.first { type.isInstance(it) })

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val call = Call(exchange)
            val (route, params) = routes.find(call.method, call.path)
                ?: throw HttpFailure(404, "Not found: ${call.method} /${call.path}")
            call.params = params
            synchronized(this) { route.handler(call) }
        } catch (e: HttpFailure) {
            Reply(e.status, Reply.envelope(null, e.message))
        } catch (e: Exception) {
            Reply(500, Reply.envelope(null, "Internal server error: $e"))
        }
        reply.send(exchange)
    }
}
