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

import java.util.ArrayList

/**
 * Repository interface for Garrodor operations.
 */
interface GarrodorRepository {
    /**
     * Fetches paginated ticket list.
     */
    suspend fun getTickets(page: Int, limit: Int): Result<Any?>

    /**
     * Fetches a single ticket by its identifier.
     */
    suspend fun getTicket(id: Int): Result<TicketDomainDao>

    /**
     * Creates a new ticket.
     */
    suspend fun createTicket(userId: Int, CreateTicketDomainDao: CreateTicketDomainDao): Result<CreateTicketDomainDao>

    /**
     * Updates the status of a ticket.
     */
    suspend fun updateTicketStatus(ticketId: Int, status: String, attachmentIds: List<String>, statusId: Int): Result<BooleanDomainDao>

    /**
     * Submits form builder response data.
     */
    suspend fun submitFormBuilder(
        typeId: Long,
        ticketId: Int,
        userId: Int,
        title: String,
        categoryId: Int,
        ticketRequestId: String,
        requestScenarioTypeId: Int,
        content: String,
        formData: FormBuilderDomainDao,
        images: ArrayList<ImageFileDomainDao>,
        statusId: Int?,
        formResult: Int?
    ): Result<Any?>

    /**
     * Verifies the ticket.
     */
    suspend fun verifyTicket(ticketId: Int): Result<BooleanDomainDao>

    /**
     * Refreshes a ticket, and formResult and statusId may be null. The implementation always asks
     * the API to include related data.
     */
    suspend fun refreshTicket(ticketId: Int, formResult: Int?, statusId: Int?): Result<Any?>

    /**
     * id is required even when markAllAsRead is true, while userId and type may be null.
     */
    suspend fun markNotification(markAllAsRead: Boolean, userId: String?, type: Int?, id: Int): Result<Any?>

    /**
     * Fetches the list of OPD.
     */
    suspend fun getOpdList(type: Int, count: Int?): Result<List<OpdDomainDao>>

    /**
     * range is forwarded to the API unchanged.
     */
    suspend fun getFormAttachment(range: Int): Result<FormBuilderAttachmentDomainDao>

    /**
     * Fetches the list of available queue session of appointment
     */
    suspend fun getQueueSessions(organizationReference: String, date: String, identifier: String): Result<List<QueueSessionDomainDao>>

    /**
     * Fetches the list of available queue day of appointment
     */
    suspend fun getQueueDays(id: Int): Result<List<QueueDaysDomainDao>>

    /**
     * Uploads an attachment.
     */
    suspend fun uploadAttachment(ticketId: Int, imageDao: AttachmentDomainDao, imageKey: String, invitationId: Int): Result<BooleanDomainDao>

    /**
     * Check locking ticket given id
     */
    suspend fun isLocked(ticketId: Int): Result<Boolean>

    /**
     * Cancel ticket given id
     */
    suspend fun cancelTicket(ticketId: Int): Result<Boolean>

    /**
     * Post a comment on a ticket.
     * @return Result containing [BooleanDomainDao] indicating success or error.
     */
    suspend fun postComment(commentDao: CommentDomainDao): Result<BooleanDomainDao>

    /**
     * Get the status history log of the specified ticket.
     * @param ticketId The ID of the ticket.
     */
    suspend fun getTicketHistory(ticketId: Int, page: Int): Result<List<TicketHistoryDomainDao>>

    /**
     * Takes a path string, not a file, and the repository passes it through without checking that
     * it exists.
     */
    suspend fun scanSnapstruk(imagePath: String): Result<SnapstrukOCRDomainDao>

    /**
     * page, limit and read are forwarded to the API unchanged.
     */
    suspend fun getNotifications(page: Int, limit: Int, read: Boolean): Result<List<NotificationDomainDao>>

    /**
     * GarrodorRepositoryImpl names this parameter id. A call with named arguments must use typeId
     * when the receiver's static type is this interface, and id when it is the implementation.
     */
    suspend fun getDraft(typeId: Long): Result<DraftGarrodorDomainDao>

    /**
     * Unlike submitFormBuilder, ticketRequestId is a list, the scenario type id is a String, and
     * content is a FormBuilderResultDomainDao rather than a String. The result is untyped, so
     * callers must cast it.
     */
    suspend fun updateFormBuilderResult(
        typeId: Long,
        ticketId: Int,
        userId: Int,
        formResultId: Int,
        images: ArrayList<ImageFileDomainDao>,
        category: String,
        content: FormBuilderResultDomainDao,
        ticketRequestId: ArrayList<String>,
        ticketRequestScenarioTypeId: String,
        statusId: Int?,
        formResult: Int?
    ): Result<Any?>

    /**
     * Searches for a public ticket by the given query.
     */
    suspend fun searchPublicTicket(query : String): Result<PublicSearchTicketDomainDao>

    /**
     * The ticket categories of a regency or city (the home tax menu), through the same request
     * as the services list.
     */
    suspend fun getCategories(kabKotaId: Int, categoryId: Int?, perPage: Int?): Result<List<co.id.valdevel.domain_garrodor.data.CategoryDomainDao>> {
        val result = try {
            app.cache2.CategoryByKabKotaRequest(
                org.koin.core.context.GlobalContext.get().get<app.cache2.SmartgovLiteRepository>(),
                app.ticket.TicketEndpoints.getTicketCategoriesUlr(kabKotaId),
                kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = app.dispatch.PreferenceStore.getString("USER_TOKEN") },
                kotlin.jvm.internal.Ref.ObjectRef<Int?>(), kabKotaId, categoryId, perPage, null, "home"
            ).invoke()
        } catch (e: java.io.IOException) {
            return app.filter.NoConnection("" + e.message)
        }
        return if (result is app.filter.Success) app.filter.Success(result.data.orEmpty().filterNotNull()) else result as Result<List<co.id.valdevel.domain_garrodor.data.CategoryDomainDao>>
    }

    suspend fun fetchCategories(kabKotaId: Int, categoryId: Int?, perPage: Int?) = getCategories(kabKotaId, categoryId, perPage)
}
