package impl

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import com.google.gson.Gson
import com.valdevel.component_base_domain.HttpError
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

/** The tax API's base: the URL_TARGET_FENDADOR_API setting, else the production host. */
internal fun taxBaseUrl(): String =
    PreferenceStore.getString("URL_TARGET_FENDADOR_API").let { if (it.isNullOrEmpty()) "https://api.portal.example/" else it }

internal fun taxUrl(path: String): String = taxBaseUrl() + "revenue/tax/" + path

internal fun taxHeaders(): Map<String, String> {
    val token = PreferenceStore.getString("USER_TOKEN")
    return if (TextUtils.isEmpty(token)) mapOf("Accept" to "application/json")
    else mapOf("Accept" to "application/json", "Authorization" to "CTL-BEARER $token")
}

internal fun jsonBody(vararg fields: Pair<String, Any?>): RequestBody =
    JSONObject(fields.filter { it.second != null }.toMap()).toString().toRequestBody("application/json".toMediaType())

/**
 * Runs one request: a 2xx body's data is mapped by [map]; an answer without data (a refusal) or
 * another status gives its message as a Failure; no connection gives NoConnection.
 */
internal suspend fun <T, R> taxCall(request: suspend () -> Response<T>, map: (T) -> R?): Result<R> = try {
    val response = request()
    val body = response.body()
    val data = if (response.isSuccessful && body != null) map(body) else null
    if (data != null) Success(data)
    else Failure(HttpError(throwable = Throwable(if (body != null) bodyMessage(body) else errorMessage(response)), errorCode = response.code()))
} catch (e: IOException) {
    NoConnection("" + e.message)
}

/** The message of an answer without data (a refusal), e.g. {"data": null, "message": "..."}. */
private fun bodyMessage(body: Any): String =
    Gson().toJsonTree(body).asJsonObject.get("message")?.takeUnless { it.isJsonNull }?.asString ?: ""

private fun errorMessage(response: Response<*>): String {
    val text = response.errorBody()?.string()
    return try { JSONObject(text ?: "").optString("message") } catch (e: Exception) { "" }
        .ifEmpty { "HTTP " + response.code() }
}
