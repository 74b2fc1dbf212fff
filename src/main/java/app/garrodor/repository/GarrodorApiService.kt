/*
 * Declares only suspend functions, so every call must be made from a coroutine. The calls cover
 * tickets and their status, forms and attachments, comments, history, queues, notifications,
 * drafts, department lists, receipt scanning and public search. Several answers are Result<Any?>,
 * which leaves callers to cast the data themselves.
 */
package app.garrodor.repository

import app.filter.Result
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.DraftGarrodorDomainDao
import co.id.valdevel.domain_garrodor.data.FormBuilderAttachmentDomainDao
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import co.id.valdevel.domain_garrodor.data.PublicSearchTicketDomainDao
import co.id.valdevel.domain_garrodor.data.QueueDaysDomainDao
import co.id.valdevel.domain_garrodor.data.QueueSessionDomainDao
import co.id.valdevel.domain_garrodor.data.SnapstrukOCRDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import co.id.valdevel.domain_garrodor.data.TicketHistoryDomainDao
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao

/** The ticket server's calls as GarrodorRepositoryImpl makes them, each answered as a Result. */
interface GarrodorApiService {
    /**
     * The answer is untyped; page, maxPage and limit are all required, with no defaults.
     */
    suspend fun getTicketsPaged(page: Int, maxPage: Int, limit: Int, citizen: Boolean): Result<Any?>
    suspend fun getTicket(id: Int): Result<TicketDomainDao>
    /**
     * Answers with the same CreateTicketDomainDao type that the request detail's resend takes.
     */
    suspend fun createTicket(userId: Int, dao: CreateTicketDomainDao): Result<CreateTicketDomainDao>
    /**
     * Attachment ids travel as strings, while the ticket and status ids are Int.
     */
    suspend fun updateTicketStatus(ticketId: Int, status: String, attachmentIds: List<String>, statusId: Int): Result<BooleanDomainDao>
    /**
     * imagesFile pairs each picked file's path with the form key it answers (ImageFileDomainDao);
     * statusId and formResult may be null.
     */
    suspend fun submitFormBuilder(
        typeId: Long, ticketId: Int, userId: Int, title: String, categoryId: Int, ticketRequestId: String,
        requestScenarioTypeId: Int, content: String, formData: FormBuilderDomainDao,
        imagesFile: ArrayList<ImageFileDomainDao>, statusId: Int?, formResult: Int?
    ): Result<Any?>
    suspend fun verifyTicket(ticketId: Int): Result<BooleanDomainDao>
    /**
     * formResult and statusId may be null; the answer is untyped.
     */
    suspend fun refreshTicketById(ticketId: Int, formResult: Int?, useInclude: Boolean, statusId: Int?): Result<Any?>
    /**
     * userId and type may be null, while id is always required, even when markAllAsRead is set.
     */
    suspend fun markNotification(markAllAsRead: Boolean, userId: String?, type: Int?, id: Int): Result<Any?>
    suspend fun getOpdList(type: Int, count: Int?): Result<List<OpdDomainDao>>
    suspend fun getFormAttachment(range: Int): Result<FormBuilderAttachmentDomainDao>
    suspend fun getQueueSessions(organizationReference: String, date: String, identifier: String): Result<List<QueueSessionDomainDao>>
    suspend fun getQueueDays(id: Int): Result<List<QueueDaysDomainDao>>
    suspend fun uploadAttachment(ticketId: Int, imageDao: AttachmentDomainDao, imageKey: String, invitationId: Int): Result<BooleanDomainDao>
    /**
     * isLocked and cancelTicket answer with a plain Boolean inside Result, unlike the
     * BooleanDomainDao of verifyTicket, updateTicketStatus, uploadAttachment and postComment.
     */
    suspend fun isLocked(ticketId: Int): Result<Boolean>
    suspend fun cancelTicket(ticketId: Int): Result<Boolean>
    suspend fun postComment(commentDao: CommentDomainDao): Result<BooleanDomainDao>
    /**
     * History comes back one page at a time, so callers pass the page they want.
     */
    suspend fun getTicketHistory(ticketId: Int, page: Int): Result<List<TicketHistoryDomainDao>>
    suspend fun scanSnapstruk(imagePath: String): Result<SnapstrukOCRDomainDao>
    suspend fun getNotifications(page: Int, limit: Int, read: Boolean): Result<List<NotificationDomainDao>>
    suspend fun getDraft(id: Long): Result<DraftGarrodorDomainDao>
    /**
     * Unlike submitFormBuilder, this takes several ticketRequestIds as a list and the scenario
     * type as a String, and it targets an existing form result by formResultId.
     */
    suspend fun updateFormBuilderResultById(
        typeId: Long, userId: Int, formResultId: Int, images: ArrayList<ImageFileDomainDao>,
        content: FormBuilderResultDomainDao, category: String, ticketRequestId: ArrayList<String>,
        statusId: Int?, formResult: Int?, ticketRequestScenarioTypeId: String
    ): Result<Any?>
    /**
     * A single query string yields one PublicSearchTicketDomainDao rather than a list.
     */
    suspend fun searchPublicTicket(query: String): Result<PublicSearchTicketDomainDao>
}
