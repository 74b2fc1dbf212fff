/*
 * Fetches tickets from the URL passed as ticketNumber with the given query params and turns the
 * response into a Result holding a ticket list. A successful body is round-tripped through Gson
 * into BaseApiDao to check its data and message. When data is present the mapped list is returned
 * and, if non-empty, written as JSON into TicketCache under cacheKey. A 401 error clears stored
 * state and returns the unauthorized message, and other error responses carry the HTTP status
 * message unless it looks like exception text. The request runs before the try, so anything the
 * call throws reaches the caller instead of becoming a Failure.
 */
package app.cache2

import android.text.TextUtils
import app.common.ErrorMessages
import app.common.ResponseBody
import app.common.TicketCache
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Result
import app.filter.Success
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_domain.HttpError
import com.valdevel.component_base_network.baseDao.BaseApiDao
import com.valdevel.component_base_network.baseDao.BaseErrorResponseDao
import com.valdevel.core.ValdevelApp
import kotlinx.coroutines.g0_2

/**
 * cacheKey names the TicketCache entry written on success, and ticketNumber is used as the request
 * URL.
 */
class SearchTicketContinuation(
    private val repository: SmartgovLiteRepositoryImpl,
    private val ticketNumber: String,
    private val params: HashMap<String, String>,
    private val cacheKey: String,
) {
    suspend operator fun invoke(): Result<List<TicketDomainDao>> {
        // Headers are built from the stored USER_TOKEN preference.
        val result =
            repository.service.getTickets(
                url = ticketNumber,
                headers = g0_2.A(PreferenceStore.getString("USER_TOKEN")),
                queryParams = params,
            )
        // a(): successful response; b: body; c: error body; a: raw response (h message, i code)
        return try {
            if (result.isSuccessful) {
                if (result.body() != null) {
                    val responseModel: ResponseBody = result.body() as ResponseBody
                    try {
                        // Serializes the body to JSON and reads it back as BaseApiDao so its
                        // generic data and message fields can be checked.
                        val baseResponseDao =
                            ValdevelApp.gson.fromJson(
                                ValdevelApp.gson.toJson(responseModel),
                                BaseApiDao::class.java
                            )

                        return if (baseResponseDao == null) {
                            Failure(
                                exception =
                                    HttpError(
                                        throwable = Throwable(message = ErrorMessages.defaultMessage())
                                    )
                            )
                        } else {
                            if (baseResponseDao.data != null) {
                                // Throws ClassCastException, handled by the inner catch, when the
                                // mapped model is not a List.
                                val domains = responseModel.mapToDomainModel() as List<*>
                                // An empty list is still returned as Success but is not written,
                                // so any earlier entry under cacheKey stays as it was.
                                if (domains.size > 0) {
                                    TicketCache.instance.put(
                                        type = TicketCache.listType,
                                        key = cacheKey,
                                        value = ValdevelApp.gson.toJson(domains),
                                    )
                                }
                                // The body is mapped again here; the cast checks only that the
                                // result is a List, not the type of its elements.
                                Success(data = responseModel.mapToDomainModel() as List<TicketDomainDao>)
                            } else {
                                if (!TextUtils.isEmpty(baseResponseDao.message)) {
                                    val message = "" + baseResponseDao.message
                                    // A message containing "Success" gives Success,
                                    // and any other message is returned as the error text.
                                    if (message.contains("Success", true)) {
                                        // For example, "Data retrieved successfully" matches
                                        // because case is ignored, while "Ticket not found"
                                        // becomes the Failure text.
                                        Success(data = responseModel.mapToDomainModel() as List<TicketDomainDao>)
                                    } else {
                                        Failure(
                                            exception = HttpError(throwable = Throwable(message))
                                        )
                                    }
                                } else {
                                    // Reached when data is null and the message is null or empty.
                                    Failure(
                                        exception =
                                            HttpError(
                                                throwable = Throwable(message = ErrorMessages.defaultMessage())
                                            )
                                    )
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // Any exception while converting, mapping or casting the body yields the
                        // default message, not the exception's own text.
                        Failure(
                            exception =
                                HttpError(
                                    throwable = Throwable(message = ErrorMessages.defaultMessage())
                                )
                        )
                    }
                } else {
                    // A successful response with no body is still a Failure.
                    Failure(
                        exception =
                            HttpError(
                                throwable = Throwable(message = ErrorMessages.defaultMessage())
                            )
                    )
                }
            } else if (!result.isSuccessful && result.errorBody() != null) {
                // Built from the raw response's status message and code; the error body is only
                // checked for null and its content is never read.
                val failureResponse =
                    HttpError(
                        throwable = Throwable(message = result.raw().message),
                        errorCode = result.raw().code,
                    )
                // A 401 ignores the status message, runs clearSession then clearAll, and returns
                // the unauthorized message.
                if (failureResponse.errorCode == 401) {
                    PreferenceStore.clearSession()
                    PreferenceStore.clearAll()

                    Failure(exception = HttpError(throwable = Throwable(message = ErrorMessages.unauthorizedMessage())))
                } else {
                    // Starts as the default message, which stays if the round trip below throws or
                    // yields an empty detail message.
                    var errorMessage: String? = ErrorMessages.defaultMessage()
                    try {
                        // Reads the detail message back from the serialized error
                        val errorResponseDao =
                            ValdevelApp.gson.fromJson(
                                ValdevelApp.gson.toJson(failureResponse),
                                BaseErrorResponseDao::class.java
                            )
                        // detailMessage is the serialized message field of Throwable, holding
                        // result.raw().message.
                        if (errorResponseDao.throwable != null && !TextUtils.isEmpty(
                                errorResponseDao.throwable.detailMessage
                            )
                        ) {
                            errorMessage = errorResponseDao.throwable.detailMessage
                            // Technical exception text is replaced by the default message
                            if (TextUtils.isEmpty(errorMessage) ||
                                "${errorResponseDao.throwable.detailMessage}".contains(".exception", true) ||
                                "${errorResponseDao.throwable.detailMessage}".contains(".java", true)
                            ) {
                                // For example, "Parser.java" or "io.exception" in the message is
                                // replaced by the default, while "Not Found" is kept.
                                errorMessage = ErrorMessages.defaultMessage()
                            }
                        }
                    } catch (e: Exception) {
                        // A failed parse is only logged, and the Failure below still carries
                        // whatever errorMessage holds.
                        e.printStackTrace()
                    }
                    Failure(
                        exception = HttpError(throwable = Throwable(message = errorMessage))
                    )
                }
            } else {
                // Reached when the response failed but has no error body.
                Failure(
                    exception =
                        HttpError(
                            throwable = Throwable(message = ErrorMessages.defaultMessage())
                        )
                )
            }
        } catch (ex: Exception) {
            // A message containing ".exception" or ".java" becomes the default
            // message. Any other message, possibly null, is shown as is.
            Failure(
                exception =
                    HttpError(
                        throwable =
                            Throwable(
                                message =
                                    if ("${ex.message}".contains(".exception", true) ||
                                        "${ex.message}".contains(".java", true)
                                    ) {
                                        // A null message is tested as the text "null", which
                                        // matches neither pattern, so it is passed on as null.
                                        ErrorMessages.defaultMessage()
                                    } else {
                                        ex.message
                                    }
                            )
                    )
            )
        }
    }
}
