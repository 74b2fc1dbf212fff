package data.datasource

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import com.valdevel.component_base_domain.HttpError
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.LoginDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.IOException

/** The JSON body of a user call. */
internal fun jsonBody(vararg fields: Pair<String, Any?>): RequestBody =
    ValdevelApp.gson.toJson(fields.filter { it.second != null }.toMap())
        .toRequestBody("application/json".toMediaType())

/** The session header: "CTL-BEARER <USER_TOKEN>", none when signed out. */
internal fun authHeaders(): Map<String, String> {
    val token = PreferenceStore.getString("USER_TOKEN")
    return if (token.isNullOrEmpty()) emptyMap() else mapOf("Authorization" to "CTL-BEARER $token")
}

/** Keeps the signed-in user under USER_DATA, where the screens read it. */
internal fun saveUser(user: UserDomainDao) {
    PreferenceStore.saveString("USER_DATA", ValdevelApp.gson.toJson(user))
}

internal fun saveSession(session: LoginDomainDao) {
    if (!session.token.isNullOrEmpty()) PreferenceStore.saveString("USER_TOKEN", session.token)
    session.user?.let { saveUser(it) }
}

/**
 * Runs one call of the {"data", "message"} envelope: data maps to Success; no data and a message
 * other than "Success" is a Failure with that message; an error status is a Failure with the body's
 * message (a 401 also drops the session); no connection is NoConnection.
 */
internal suspend fun <B, T> userCall(
    call: suspend () -> Response<B>,
    data: (B) -> T?,
    message: (B) -> String?
): Result<T> {
    val response = try {
        call()
    } catch (e: IOException) {
        return NoConnection(e.message ?: "")
    } catch (e: Exception) {
        return Failure(HttpError(e))
    }
    val body = response.body()
    if (response.isSuccessful && body != null) {
        val value = data(body)
        if (value != null) return Success(value)
        return Failure(HttpError(Throwable(message(body) ?: response.message())))
    }
    if (response.code() == 401) {
        PreferenceStore.remove("USER_TOKEN")
        PreferenceStore.remove("USER_DATA")
    }
    val errorMessage = try {
        ValdevelApp.gson.fromJson(response.errorBody()?.string(), Map::class.java)?.get("message") as String?
    } catch (e: Exception) {
        null
    }
    return Failure(HttpError(Throwable(errorMessage ?: response.message()), response.code()))
}
