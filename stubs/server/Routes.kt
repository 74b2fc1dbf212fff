/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the route table, the
 * request as a handler reads it, the {"data", "message"} envelope the app's response classes read,
 * and the sessions that the user endpoints open and every area checks.
 */
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

/** One area's endpoints: holds the area's data and adds its routes. */
interface Endpoints {
    fun register(routes: Routes)
}

/** A refusal with an HTTP error status; the body is the envelope with null data. */
class HttpFailure(val status: Int, override val message: String) : RuntimeException(message)

class Routes {
    class Route(val method: String, val pattern: List<String>, val handler: (Call) -> Reply)

    private val list = mutableListOf<Route>()

    /** pattern: the path without the leading slash; a {name} segment matches any one segment. */
    fun add(method: String, pattern: String, handler: (Call) -> Reply) {
        list += Route(method, pattern.trim('/').split('/'), handler)
    }

    fun get(pattern: String, handler: (Call) -> Reply) = add("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Reply) = add("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Reply) = add("PUT", pattern, handler)
    fun patch(pattern: String, handler: (Call) -> Reply) = add("PATCH", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Reply) = add("DELETE", pattern, handler)

    fun find(method: String, path: String): Pair<Route, Map<String, String>>? {
        val segments = path.trim('/').split('/')
        for (route in list) {
            if (route.method != method || route.pattern.size != segments.size) continue
            val params = HashMap<String, String>()
            val matches = route.pattern.indices.all { i ->
                val p = route.pattern[i]
                if (p.startsWith("{") && p.endsWith("}")) {
                    params[p.substring(1, p.length - 1)] = segments[i]; true
                } else p == segments[i]
            }
            if (matches) return route to params
        }
        return null
    }
}

/**
 * The request as handlers read it. A JSON object body, a form-encoded body and the text parts of a
 * multipart body all land in [json]; a multipart body's file parts land in [files].
 */
class Call(private val exchange: HttpExchange) {
    class FilePart(val fileName: String, val contentType: String?, val bytes: ByteArray)

    val method: String = exchange.requestMethod.uppercase()
    val path: String = decode(exchange.requestURI.rawPath.trim('/'))
    var params: Map<String, String> = emptyMap()
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
    val body: ByteArray = exchange.requestBody.readBytes()
    val bodyText: String get() = body.toString(Charsets.UTF_8)
    val json: JsonObject by lazy { parseBody() }
    val files: Map<String, FilePart> get() = json.let { fileParts }
    private val fileParts = LinkedHashMap<String, FilePart>()

    fun param(name: String): String = params[name] ?: throw HttpFailure(404, "Not found")
    fun query(name: String): String? = query[name]
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** A body field as text, or null when it is absent or JSON null. */
    fun field(name: String): String? = json.get(name)?.takeUnless { it.isJsonNull }?.let {
        if (it.isJsonPrimitive) it.asString else it.toString()
    }

    /** A body field that must be present and not blank, else 400. */
    fun required(name: String): String =
        field(name)?.takeIf { it.isNotBlank() } ?: throw HttpFailure(400, "$name is required")

    /**
     * The session token: the Authorization header ("CTL-BEARER <token>", or Bearer) or the
     * SESSION cookie that a login set.
     */
    fun sessionToken(): String? {
        header("Authorization")?.substringAfter(' ', "")?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        return header("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("${Sessions.COOKIE}=") }?.substringAfter('=')
    }

    /** The signed-in user's email, or null. */
    fun userEmail(): String? = sessionToken()?.let { Sessions.emailOf(it) }

    /** The signed-in user's email, else 401 (the app then clears its session). */
    fun requireUser(): String = userEmail() ?: throw HttpFailure(401, "Unauthorized")

    /** A token the app signs for itself, when the Authorization header carries one, must hold (else 401). */
    fun checkAppToken() {
        val value = header("Authorization")?.substringAfterLast(' ')?.trim() ?: return
        if (value.startsWith("eyJ")) AppToken.claims(value)
    }

    private fun parseBody(): JsonObject {
        if (bodyText.isBlank()) return JsonObject()
        val boundary = header("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        if (boundary.isNotEmpty()) return parseMultipart(boundary)
        if (!bodyText.trimStart().startsWith("{")) {
            return JsonObject().also { o -> parseForm(bodyText).forEach { (k, v) -> o.addProperty(k, v) } }
        }
        return try {
            JsonParser.parseString(bodyText).asJsonObject
        } catch (e: Exception) {
            throw HttpFailure(400, "Malformed JSON body")
        }
    }

    private fun parseMultipart(boundary: String): JsonObject {
        val fields = JsonObject()
        // Latin-1 keeps one char per byte, so file parts come back byte for byte.
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = DISPOSITION_NAME.find(head)?.groupValues?.get(1) ?: continue
            val fileName = FILE_NAME.find(head)?.groupValues?.get(1)
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            if (fileName == null) fields.addProperty(name, bytes.toString(Charsets.UTF_8))
            else fileParts[name] = FilePart(fileName, CONTENT_TYPE.find(head)?.groupValues?.get(1), bytes)
        }
        return fields
    }

    private companion object {
        val DISPOSITION_NAME = Regex("""[;\s]name="([^"]*)"""")
        val FILE_NAME = Regex("""filename="([^"]*)"""")
        val CONTENT_TYPE = Regex("""(?i)content-type:\s*([^\r\n]+)""")

        fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

        fun parseForm(text: String?): Map<String, String> =
            text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
    }
}

/** What a handler answers: a status, a JSON body and extra headers. */
class Reply(val status: Int, val body: Any?, val headers: Map<String, String> = emptyMap()) {

    fun withHeader(name: String, value: String) = Reply(status, body, headers + (name to value))

    fun send(exchange: HttpExchange) {
        // A page (html) goes as it is; any other body as JSON.
        val bytes = (body as? ByteArray) ?: GSON.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        val GSON = GsonBuilder().serializeNulls().create()

        fun envelope(data: Any?, message: String): Map<String, Any?> =
            linkedMapOf("data" to data, "message" to message)

        /** 200 {"data": data, "message": "Success"}. */
        fun ok(data: Any?, message: String = "Success") = Reply(200, envelope(data, message))

        /** 200 {"data": data, "message": message}: a refusal the app shows by its message. */
        fun refuse(message: String, data: Any? = null) = Reply(200, envelope(data, message))

        /** 200 with an HTML page. */
        fun html(page: String) = Reply(200, page.toByteArray(Charsets.UTF_8), mapOf("Content-Type" to "text/html; charset=utf-8"))
    }
}

/**
 * The tokens the app signs for itself (HMAC-signed JWTs, OtpFragment and JwtTokenGenerator): accepted
 * by their form and expiry. Their key is the app's own: the signature is not checked.
 */
object AppToken {
    /** The token's claims, or 401 when it is malformed or expired. */
    fun claims(token: String): JsonObject {
        val parts = token.split('.')
        val claims = try {
            val head = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[0]))).asJsonObject
            if (parts.size != 3 || parts[2].isEmpty() || head.get("alg")?.asString?.startsWith("HS") != true) null
            else JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        } catch (e: Exception) {
            null
        } ?: throw HttpFailure(401, "Invalid token")
        val exp = claims.get("exp")?.takeIf { it.isJsonPrimitive }?.asLong
        if (exp == null || exp * 1000 < System.currentTimeMillis()) throw HttpFailure(401, "Token expired")
        return claims
    }
}

/** Session tokens that the logins open; each maps to a user's email. */
object Sessions {
    const val COOKIE = "SESSION"
    private val tokens = HashMap<String, String>()

    @Synchronized
    fun open(email: String): String = UUID.randomUUID().toString().also { tokens[it] = email }

    @Synchronized
    fun emailOf(token: String): String? = tokens[token]

    @Synchronized
    fun clear() = tokens.clear()
}
