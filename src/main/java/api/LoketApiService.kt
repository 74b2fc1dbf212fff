/*
 * Implements the ticket service contract on top of GarrodorService. Each method builds its URL,
 * the token header and its query values or multipart parts, then passes a request lambda plus a
 * mapper to call(), which turns the Retrofit Response into Success, Failure or NoConnection.
 * Multipart text goes through text() and files through TicketEndpoints.createFilePart. Form-based
 * ticket creation takes two steps: CreateTicketSendDataContinuation creates the ticket with the
 * answers and picked files, then PrefetchAttachmentsTask sends the form's file answers on that
 * ticket. Boolean replies are read through flag().
 */
package api

import app.cache2.BuildRawResultsAction
import app.cache2.CreateTicketSendDataContinuation
import app.cache2.PrefetchAttachmentsTask
import app.cache2.SmartgovLiteRepository
import app.common.ErrorMessages
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import app.garrodor.repository.GarrodorApiService
import app.garrodor.repository.ImageFileDomainDao
import app.network.service.GarrodorService
import app.ticket.TicketEndpoints
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.DraftGarrodorDomainDao
import co.id.valdevel.domain_garrodor.data.FormBuilderAttachmentDomainDao
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import co.id.valdevel.domain_garrodor.data.PublicSearchTicketDomainDao
import co.id.valdevel.domain_garrodor.data.QueueDaysDomainDao
import co.id.valdevel.domain_garrodor.data.QueueSessionDomainDao
import co.id.valdevel.domain_garrodor.data.ResultCommentDomainDao
import co.id.valdevel.domain_garrodor.data.SnapstrukOCRDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import co.id.valdevel.domain_garrodor.data.TicketHistoryDomainDao
import com.google.gson.Gson
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.component_base_domain.HttpError
import com.valdevel.component_base_network.baseDao.BaseApiDao
import com.valdevel.component_base_network.response.BooleanResponse
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.domain_form_builder.data.RawResultDomainDao
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.getSmartgovUrl
import mapper.DomainMapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.IOException
import java.util.Calendar

/**
 * GarrodorApiService over the Retrofit GarrodorService. A reply {data, message} succeeds with a 2xx
 * status and data, or with a message that says "success"; otherwise its message is the error. A 401
 * ends the session; no network gives NoConnection.
 */
class LoketApiService(private val service: GarrodorService) : GarrodorApiService {

    /**
     * Built anew on every request from the token stored under USER_TOKEN, so a fresh login applies
     * without recreating the service.
     */
    private fun headers() = g0_2.A(PreferenceStore.getString("USER_TOKEN"))

    /**
     * Turns any value into a text part: null becomes "" and other values their string form, so 42
     * becomes "42".
     */
    private fun text(value: Any?): RequestBody = TicketEndpoints.createStringRequestBody("" + (value ?: ""))

    /**
     * Runs the request once and classifies the outcome; the mapper runs only on success, on the
     * non-null body.
     */
    private suspend fun <R : Any, T> call(request: suspend () -> Response<R>, map: (R) -> T): Result<T> {
        val response = try {
            request()
        } catch (e: IOException) {
            // Only IOException becomes NoConnection; other exceptions reach the caller. A null
            // exception message gives the text "null".
            return NoConnection("" + e.message)
        }
        // Checked before the body, so a 401 always clears the stored session and yields the
        // unauthorized message, whatever the body holds.
        if (response.code() == 401) {
            PreferenceStore.clearSession()
            return Failure(HttpError(throwable = Throwable(ErrorMessages.unauthorizedMessage())))
        }
        val body = response.body()
        // A body that is neither BaseApiDao nor BooleanResponse has no data or message here, so it
        // can only end as a Failure.
        val (data, bodyMessage) = if (body != null) envelope(body) else null to null
        // A 200 with data null and message "Success updated" succeeds, since the match ignores
        // case. A 200 with data null and message "Not found" fails with that text.
        if (response.isSuccessful && body != null &&
            (data != null || ("" + bodyMessage).contains("success", true))
        ) {
            return Success(map(body))
        }
        // The body's message wins. Otherwise the error body is parsed as BaseApiDao, and a parse
        // error counts as no message. The default message is the last fallback.
        val message = bodyMessage ?: try {
            Gson().fromJson(response.errorBody()?.string(), BaseApiDao::class.java)?.message
        } catch (e: Exception) {
            null
        }
        return Failure(HttpError(throwable = Throwable(message ?: ErrorMessages.defaultMessage())))
    }

    /**
     * The cast is unchecked under erasure: a mapper of another type fails with a
     * ClassCastException where the value is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> mapped(reply: DomainMapper<*>): T = reply.mapToDomainModel() as T

    private fun envelope(body: Any): Pair<Any?, String?> = when (body) {
        is BaseApiDao<*> -> body.data to body.message
        is BooleanResponse -> body.data to body.message
        else -> null to null
    }

    /**
     * Returns data when it is non-null; otherwise true only if the message contains "success" in
     * any case.
     */
    private fun flag(reply: BooleanResponse) = reply.data ?: ("" + reply.message).contains("success", true)

    override suspend fun getTicketsPaged(page: Int, maxPage: Int, limit: Int, citizen: Boolean): Result<Any?> =
        call({
            // citizen is sent as "1" or "0", and page and limit as decimal strings.
            service.getTickets(
                TicketEndpoints.myTicketsUrl, headers(),
                hashMapOf("page" to "$page", "limit" to "$limit", "citizen" to if (citizen) "1" else "0")
            )
        }) { it.mapToDomainModel() }

    /**
     * The id is appended to the URL, so id 17 ends the path with "17".
     */
    override suspend fun getTicket(id: Int): Result<TicketDomainDao> =
        call({ service.getTicket(TicketEndpoints.ticketDetailUrl + id, headers()) }) { mapped(it) }

    override suspend fun createTicket(userId: Int, dao: CreateTicketDomainDao): Result<CreateTicketDomainDao> {
        // A created ticket (the form's and the detail's resend): its files that were not sent go up again.
        if (dao.ticketId != 0 && dao.formBuilderResultDao != null) return PrefetchAttachmentsTask(SmartgovLiteRepository(service), dao.ticketId, dao).invoke()
        // A new ticket: only the category and the answers are sent, with no files.
        val parts = HashMap<String, RequestBody>()
        // A service's form has the service's id.
        dao.formResultData?.let { parts["ticket_category_id"] = text(it.formId) }
        dao.formResultData?.formElementResult?.forEachIndexed { i, element ->
            parts["element_id[$i]"] = text(element.elementId)
            parts["value[$i]"] = text(element.value)
        }
        return call({ service.createTicket(TicketEndpoints.createTicketUrl, headers(), parts, ArrayList()) }) { mapped(it) }
    }

    /** Posts a comment (status is its text) on a ticket, with the picked files (attachmentIds are their paths). */
    override suspend fun updateTicketStatus(ticketId: Int, status: String, attachmentIds: List<String>, statusId: Int): Result<BooleanDomainDao> {
        // statusId travels as the "type" field.
        val parts = hashMapOf("ticket_id" to text(ticketId), "comment" to text(status), "type" to text(statusId))
        // Empty paths are dropped before numbering, so indexes stay consecutive: ["a", "", "b"]
        // gives files[0] = a and files[1] = b.
        val files = attachmentIds.filter { it.isNotEmpty() }.mapIndexed { i, path -> TicketEndpoints.createFilePart("files[$i]", path) }
        return call({ service.submitFormMultipart(TicketEndpoints.createCommentUrl, headers(), parts, files) }) { mapped(it) }
    }

    /**
     * A null image path is passed as "". createFilePart can return null, as the checks below show,
     * so entries stay nullable.
     */
    private fun files(images: List<ImageFileDomainDao>): List<MultipartBody.Part?> =
        images.mapIndexed { i, image -> TicketEndpoints.createFilePart("files[$i]", "" + (image.path ?: "")) }

    override suspend fun submitFormBuilder(
        typeId: Long, ticketId: Int, userId: Int, title: String, categoryId: Int, ticketRequestId: String,
        requestScenarioTypeId: Int, content: String, formData: FormBuilderDomainDao,
        imagesFile: ArrayList<ImageFileDomainDao>, statusId: Int?, formResult: Int?
    ): Result<Any?> {
        // typeId is sent as draft_id and requestScenarioTypeId as dinas_id; formData goes as its
        // Gson JSON text.
        val parts = hashMapOf(
            "draft_id" to text(typeId), "title" to text(title), "category_id" to text(categoryId),
            "data" to text(content), "form" to text(Gson().toJson(formData)),
            "dinas_id" to text(requestScenarioTypeId)
        )
        // Returns the reply's data unmapped.
        return call({ service.saveDraft(getSmartgovUrl() + "drafts/save", headers(), parts, files(imagesFile)) }) { it.data }
    }

    /**
     * Posts the ticket id to the read-notifications endpoint and returns the mapped Boolean reply.
     */
    override suspend fun verifyTicket(ticketId: Int): Result<BooleanDomainDao> =
        call({ service.markTicketRead(TicketEndpoints.readNotificationsUrl, headers(), ticketId) }) { mapped(it) }

    /**
     * Delegates to getTicket.
     */
    override suspend fun refreshTicketById(ticketId: Int, formResult: Int?, useInclude: Boolean, statusId: Int?): Result<Any?> =
        getTicket(ticketId)

    /**
     * true marks through verifyTicket; false marks the single notification by id through isLocked.
     */
    override suspend fun markNotification(markAllAsRead: Boolean, userId: String?, type: Int?, id: Int): Result<Any?> =
        if (markAllAsRead) verifyTicket(id) else isLocked(id)

    override suspend fun getOpdList(type: Int, count: Int?): Result<List<OpdDomainDao>> =
        call({
            // The year is the device calendar's current year; a null count sends 1.
            service.getOpds(
                getSmartgovUrl() + "citizen/kabupatenkota/$type/opds", headers(),
                Calendar.getInstance().get(Calendar.YEAR), count ?: 1
            )
        }) { mapped(it) }

    override suspend fun getFormAttachment(range: Int): Result<FormBuilderAttachmentDomainDao> =
        call({ service.getFormBuilderAttachments(TicketEndpoints.getAttachmentFormUrl(range), headers()) }) { mapped(it) }

    /** The caller (CallQueueSessionsLambda) hands the department, the service and the day, in that order. */
    override suspend fun getQueueSessions(organizationReference: String, date: String, identifier: String): Result<List<QueueSessionDomainDao>> =
        call({ service.getQueueSessions(TicketEndpoints.queueScheduleUrl, headers(), organizationReference, date, identifier) }) { mapped(it) }

    override suspend fun getQueueDays(id: Int): Result<List<QueueDaysDomainDao>> =
        call({ service.getHolidays(TicketEndpoints.holidayScheduleUrl, headers(), id) }) { mapped(it) }

    /**
     * The file part is built first: if createFilePart gives null, a Failure with the default
     * message returns without any request. When imageKey names an existing file, that file goes as
     * part "file". Otherwise imageKey is the part name and the attachment's filePath is the file,
     * and a null filePath gives the path "null".
     */
    override suspend fun uploadAttachment(ticketId: Int, imageDao: AttachmentDomainDao, imageKey: String, invitationId: Int): Result<BooleanDomainDao> {
        // The request detail hands the revised file's path as imageKey; else the attachment's own file is sent.
        val part = (if (java.io.File(imageKey).isFile) TicketEndpoints.createFilePart("file", imageKey)
            else TicketEndpoints.createFilePart(imageKey, "" + imageDao.filePath))
            ?: return Failure(HttpError(throwable = Throwable(ErrorMessages.defaultMessage())))
        // category_attachment_id is the attachment's id.
        val parts = hashMapOf("ticket_id" to text(ticketId), "category_attachment_id" to text(imageDao.id))
        return call({ service.uploadAttachment(getSmartgovUrl() + "tickets/attachments/revision", headers(), parts, part) }) {
            // Success is judged by flag(), so data null with message "Upload success" gives true.
            BooleanDomainDao(flag(it), it.message)
        }
    }

    /**
     * Marks one notification read by ticket id; the result is flag() of the reply.
     */
    override suspend fun isLocked(ticketId: Int): Result<Boolean> =
        call({ service.markNotificationRead(TicketEndpoints.readNotificationByIdUrl, headers(), ticketId) }) { flag(it) }

    /**
     * Sends the id to the cancel endpoint; the result is flag() of the reply.
     */
    override suspend fun cancelTicket(ticketId: Int): Result<Boolean> =
        call({ service.archiveTicket(TicketEndpoints.cancelTicketUrl, headers(), ticketId) }) { flag(it) }

    /** Withdraws the user's comment; the server answers with the text that replaces it. */
    override suspend fun postComment(commentDao: CommentDomainDao): Result<BooleanDomainDao> {
        // Only ticket_id and comment_id are sent, with no files, to comments/delete.
        val parts = hashMapOf("ticket_id" to text(commentDao.ticketId), "comment_id" to text(commentDao.id))
        return call({ service.submitFormMultipart(getSmartgovUrl() + "comments/delete", headers(), parts, ArrayList()) }) { mapped(it) }
    }

    /** A page of a ticket's comments, from offset. */
    suspend fun getComments(ticketId: Int, offset: Int, limit: Int): Result<ResultCommentDomainDao> =
        call({ service.getComments(getSmartgovUrl() + "comments/ticket/" + ticketId, headers(), offset, limit, 1) }) { mapped(it) }

    override suspend fun getTicketHistory(ticketId: Int, page: Int): Result<List<TicketHistoryDomainDao>> =
        call({ service.getTicketHistory(TicketEndpoints.ticketHistoriesUrl, headers(), ticketId) }) { mapped(it) }

    override suspend fun scanSnapstruk(imagePath: String): Result<SnapstrukOCRDomainDao> {
        // With no file part, the Failure returns before any request is made.
        val part = TicketEndpoints.createFilePart("image", imagePath)
            ?: return Failure(HttpError(throwable = Throwable(ErrorMessages.defaultMessage())))
        // This request carries no token header.
        return call({ service.scanReceipt(TicketEndpoints.imageUploadUrl, part) }) { mapped(it) }
    }

    override suspend fun getNotifications(page: Int, limit: Int, read: Boolean): Result<List<NotificationDomainDao>> =
        call({ service.getNotifications(TicketEndpoints.citizenNotificationsUrl, headers(), page, limit) }) { mapped(it) }

    /** The ticket server keeps no drafts: they are stored on the device (DRAFT_OBJECT<id>). */
    override suspend fun getDraft(id: Long): Result<DraftGarrodorDomainDao> =
        call({ service.getDraft(getSmartgovUrl() + "drafts/$id", headers()) }) { it.data }

    /**
     * Creates the ticket of a filled service form (the request form's submit): the form's answers
     * as element_id[i] / value[i] / presence[i], the service (the form's id, else typeId), the area
     * (userId), the department (formResultId), the queue day and session when one was chosen, and
     * the picked files; then the files the form's answers hold (PrefetchAttachmentsTask).
     */
    override suspend fun updateFormBuilderResultById(
        typeId: Long, userId: Int, formResultId: Int, images: ArrayList<ImageFileDomainDao>,
        content: FormBuilderResultDomainDao, category: String, ticketRequestId: ArrayList<String>,
        statusId: Int?, formResult: Int?, ticketRequestScenarioTypeId: String
    ): Result<Any?> {
        // BuildRawResultsAction fills answers with the form's keyed parts. coroutineScope returns
        // only after any child it started has finished, so answers is complete below.
        val answers = HashMap<String, RequestBody?>()
        coroutineScope { BuildRawResultsAction(content, answers, ArrayList<RawResultDomainDao>()).invoke(this) }
        val parts = HashMap<String, RequestBody>()
        // Null answers are left out of the request.
        answers.forEach { (key, value) -> if (value != null) parts[key] = value }
        // formId 0 means the form has no service id, so typeId is sent instead: formId 0 with
        // typeId 12 sends "12".
        parts["ticket_category_id"] = text(if (content.formId != 0) content.formId else typeId)
        parts["kabupaten_kota_id"] = text(userId)
        parts["opd_id"] = text(formResultId)
        // The queue day is sent only when one was chosen (non-empty), the session only when
        // non-null, and the note only when non-empty.
        if (ticketRequestScenarioTypeId.isNotEmpty()) parts["queue_date"] = text(ticketRequestScenarioTypeId)
        statusId?.let { parts["queue_session_id"] = text(it) }
        if (category.isNotEmpty()) parts["note"] = text(category)
        return try {
            // Step one creates the ticket with the answers and the picked files, dropping files
            // whose part could not be built.
            val created = CreateTicketSendDataContinuation(SmartgovLiteRepository(service), parts, files(images).filterNotNull()).invoke()
            // A non-Success result, or a Success with null data, is returned as it is, and the
            // second step is skipped.
            val ticket = (created as? Success)?.data ?: return created
            // then the form's own files (file answers), on the created ticket
            ticket.formBuilderResultDao = content
            // Step two sends the form's file answers against the new ticket's id.
            PrefetchAttachmentsTask(SmartgovLiteRepository(service), ticket.ticketId, ticket).invoke()
        } catch (e: IOException) {
            NoConnection("" + e.message)
        }
    }

    /**
     * The query is sent as given, with the token header.
     */
    override suspend fun searchPublicTicket(query: String): Result<PublicSearchTicketDomainDao> =
        call({ service.getPublicSearchTicket(TicketEndpoints.trackingTicketsUrl, headers(), query) }) { mapped(it) }
}
