/*
 * Sends a multipart create-ticket request through the repository's service and turns the response
 * into a Result holding the created ticket. The request runs before the try block, so only the
 * handling of its response is turned into a Failure when something throws. A successful body is
 * round-tripped through Gson into BaseApiDao to check its data and message, then mapped to
 * CreateTicketDomainDao, after which three stored ticket entries are removed. An error response
 * with code 401 clears stored state and returns the unauthorized message. Other error responses
 * pass the HTTP status message on unless it looks like exception text. Every other outcome becomes
 * a Failure carrying the default message.
 */
package app.cache2

import android.text.TextUtils
import app.common.ErrorMessages
import app.common.ResponseBody
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Result
import app.filter.Success
import app.ticket.TicketEndpoints
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import com.valdevel.component_base_domain.HttpError
import com.valdevel.component_base_network.baseDao.BaseApiDao
import com.valdevel.component_base_network.baseDao.BaseErrorResponseDao
import com.valdevel.core.ValdevelApp
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlinx.coroutines.g0_2

/**
 * Holds the form fields and file parts of one request; each invoke sends them again, so calling it
 * twice issues two create requests.
 */
class CreateTicketSendDataContinuation(
    private val repository: SmartgovLiteRepositoryImpl,
    private val formData: HashMap<String, RequestBody>,
    private val items: List<MultipartBody.Part>,
) {
    suspend operator fun invoke(): Result<CreateTicketDomainDao?> {
        // Headers are built from the stored USER_TOKEN preference; anything this call throws
        // reaches the caller, since it happens outside the try.
        val result =
            repository.service.createTicket(
                url = TicketEndpoints.createTicketUrl,
                headers = g0_2.A(PreferenceStore.getString("USER_TOKEN")),
                parts = formData,
                files = items,
            )
        // a(): successful response; b: body; c: error body; a: raw response (h message, i code)
        return try {
            if (result.isSuccessful()) {
                if (result.body() != null) {
                    val responseModel: ResponseBody = result.body() as ResponseBody
                    try {
                        // Serializes the body to JSON and reads it back as BaseApiDao so its
                        // generic data and message fields can be checked.
                        val baseResponseDao =
                            ValdevelApp.gson.b(
                                BaseApiDao::class.java,
                                ValdevelApp.gson.toJson(responseModel)
                            )

                        // A body that Gson reads back as null gives the default message.
                        return if (baseResponseDao == null) {
                            Failure(
                                exception =
                                    HttpError(
                                        throwable = Throwable(message = ErrorMessages.defaultMessage())
                                    )
                            )
                        } else {
                            if (baseResponseDao.data != null) {
                                // A payload that is not a ticket ends in the catch below
                                val createdTicket = responseModel.mapToDomainModel() as CreateTicketDomainDao

                                // These keys are the endpoint URLs themselves, and they are
                                // removed only after the ticket cast above succeeds, so a failed
                                // mapping leaves them in place.
                                PreferenceStore.remove(key = TicketEndpoints.ticketCountsUrl)
                                PreferenceStore.remove(key = TicketEndpoints.citizenTicketsUrl)
                                PreferenceStore.remove(key = TicketEndpoints.myTicketsUrl)

                                Success(data = createdTicket)
                            } else {
                                // With no data, a non-empty message decides the outcome. A message
                                // matched (ignoring case) against "Success" still gives Success, and any
                                // other message becomes the error text.
                                if (!TextUtils.isEmpty(baseResponseDao.message)) {
                                    val message: String? =
                                        StringBuilder()
                                            .also { builder ->
                                                builder.append(
                                                    if (baseResponseDao == null) ""
                                                    else baseResponseDao.message
                                                )
                                            }.toString()

                                    // For example, "Ticket created successfully" matches because
                                    // case is ignored, while "Category is required" goes to the
                                    // Failure branch with that text.
                                    if (message.orEmpty().contains("Success", true)) {
                                        // The nullable cast lets a mapping that yields null still
                                        // return Success, with null data.
                                        Success(data = responseModel.mapToDomainModel() as CreateTicketDomainDao?)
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
                        // Any exception while converting, reading or casting the body yields the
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
            } else if (!result.isSuccessful() && result.errorBody() != null) {
                // Built from the HTTP status message and code; the error body is only checked for
                // null and its content is never read.
                val failureResponse =
                    HttpError(
                        throwable = Throwable(message = result.message()),
                        errorCode = result.code(),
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
                            ValdevelApp.gson.b(
                                BaseErrorResponseDao::class.java,
                                ValdevelApp.gson.toJson(failureResponse)
                            )

                        // detailMessage is the serialized message field of Throwable, so here it
                        // holds result.message().
                        if (errorResponseDao.throwable != null && !TextUtils.isEmpty(errorResponseDao.throwable.detailMessage)) {
                            errorMessage = errorResponseDao.throwable.detailMessage

                            // Technical exception text is replaced by the default message
                            if (TextUtils.isEmpty(errorMessage) ||
                                "${if (errorResponseDao == null) "" else errorResponseDao.throwable.detailMessage}".contains(".exception", true) ||
                                "${if (errorResponseDao == null) "" else errorResponseDao.throwable.detailMessage}".contains(".java", true)
                            ) {
                                // For example, "Handler.java" or "IO.exception" in the message is
                                // replaced by the default, while "Bad Request" is kept.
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
            // Catches failures inside the try. A message matched (ignoring case) against ".exception" or
            // ".java" becomes the default message. Otherwise the raw message, which may be null,
            // is passed on.
            Failure(
                exception =
                    HttpError(
                        throwable =
                            Throwable(
                                message =
                                    if ("${ex.message}".contains(".exception", true) ||
                                        "${ex.message}".contains(".java", true)
                                    )
                                        ErrorMessages.defaultMessage()
                                    else ex.message
                            )
                    )
            )
        }
    }
}
