/*
 * Implements GarrodorRepository by forwarding each call to the GarrodorApiService held in api.
 * That reference is the only state, so calls may run in any order and from any coroutine the api
 * allows. Most methods hand their arguments over unchanged. A few pin values the caller cannot
 * set, as in getTickets and refreshTicket, or rename parameters when calling the api by name.
 * getCategories and fetchCategories are not overridden, so on this class they still run the
 * interface defaults, which look up another repository through Koin instead of using api.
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

import java.util.ArrayList

/**
 * A thin pass-through to GarrodorApiService with no caching, retry or error mapping. Every Result
 * comes back exactly as the API returned it.
 */
class GarrodorRepositoryImpl(
    private val api: GarrodorApiService,
) : GarrodorRepository {

    /**
     * Only page and limit come from the caller. The second argument is always 30 and the fourth
     * always true, so changing either means editing this call rather than the interface.
     */
    override suspend fun getTickets(page: Int, limit: Int): Result<Any?> {
        return api.getTicketsPaged(page, 30, limit, true)
    }

    override suspend fun getTicket(id: Int): Result<TicketDomainDao> {
        return api.getTicket(id)
    }

    /**
     * The parameter shares its name with its type, so inside this body CreateTicketDomainDao means
     * the argument, which is forwarded with userId unchanged.
     */
    override suspend fun createTicket(userId: Int, CreateTicketDomainDao: CreateTicketDomainDao): Result<CreateTicketDomainDao> {
       return api.createTicket(userId, CreateTicketDomainDao)
    }

    override suspend fun updateTicketStatus(ticketId: Int, status: String, attachmentIds: List<String>, statusId: Int) : Result<BooleanDomainDao> {
        return api.updateTicketStatus(ticketId, status,attachmentIds, statusId)
    }

    override suspend fun submitFormBuilder(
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
    ): Result<Any?> {
        // Named arguments keep the long run of Int and String parameters from being swapped by
        // position. images is the only one renamed, to imagesFile, and a null statusId or
        // formResult is forwarded as null.
        return api.submitFormBuilder(
            typeId = typeId,
            ticketId = ticketId,
            userId = userId,
            title = title,
            categoryId = categoryId,
            ticketRequestId = ticketRequestId,
            requestScenarioTypeId = requestScenarioTypeId,
            content = content,
            formData = formData,
            imagesFile = images,
            statusId = statusId,
            formResult = formResult
        )
    }

    override suspend fun verifyTicket(ticketId: Int): Result<BooleanDomainDao> {
        return api.verifyTicket(ticketId)
    }

    override suspend fun refreshTicket(ticketId: Int, formResult: Int?, statusId: Int?): Result<Any?> {
        // ticketId and formResult go by position, useInclude is pinned to true and statusId is
        // named, so callers of this repository cannot turn the include off.
        return api.refreshTicketById(ticketId, formResult, useInclude = true, statusId = statusId)
    }

    override suspend fun markNotification(
        markAllAsRead: Boolean,
        userId: String?,
        type: Int?,
        id: Int
    ): Result<Any?> {
        return api.markNotification(markAllAsRead, userId, type, id)
    }

    override suspend fun getOpdList(type: Int, count: Int?): Result<List<OpdDomainDao>> {
        return api.getOpdList(type, count)
    }

    override suspend fun getFormAttachment(range: Int): Result<FormBuilderAttachmentDomainDao> {
        return api.getFormAttachment(range)
    }

    override suspend fun getQueueSessions(
        organizationReference: String,
        date: String,
        identifier: String
    ): Result<List<QueueSessionDomainDao>> {
        return api.getQueueSessions(organizationReference, date, identifier)
    }

    override suspend fun getQueueDays(id: Int): Result<List<QueueDaysDomainDao>> {
        return api.getQueueDays(id)
    }

    override suspend fun uploadAttachment(
        ticketId: Int,
        imageDao: AttachmentDomainDao,
        imageKey: String,
        invitationId: Int
    ): Result<BooleanDomainDao> {
        return api.uploadAttachment(ticketId, imageDao, imageKey, invitationId)
    }

    /**
     * isLocked and cancelTicket wrap a plain Boolean in Result, unlike verifyTicket and
     * postComment, which wrap a BooleanDomainDao, so callers unwrap the two kinds differently.
     */
    override suspend fun isLocked(ticketId: Int): Result<Boolean> {
        return api.isLocked(ticketId)
    }

    override suspend fun cancelTicket(ticketId: Int): Result<Boolean> {
        return api.cancelTicket(ticketId)
    }

    override suspend fun postComment(commentDao: CommentDomainDao): Result<BooleanDomainDao> {
        return api.postComment(commentDao)
    }

    /**
     * page goes through as is, and this method supplies no page size of its own.
     */
    override suspend fun getTicketHistory(ticketId: Int, page: Int): Result<List<TicketHistoryDomainDao>> {
        return api.getTicketHistory(ticketId, page)
    }

    override suspend fun scanSnapstruk(imagePath: String): Result<SnapstrukOCRDomainDao> {
        return api.scanSnapstruk(imagePath)
    }

    override suspend fun getNotifications(page: Int, limit: Int, read: Boolean): Result<List<NotificationDomainDao>> {
        return api.getNotifications(page, limit, read)
    }

    override suspend fun getDraft(id: Long): Result<DraftGarrodorDomainDao> {
        return api.getDraft(id)
    }

    override suspend fun updateFormBuilderResult(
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
    ): Result<Any?> {
        // Arguments are passed by name, so their order here need not follow the api method's
        // declaration. ticketRequestScenarioTypeId stays a String and ticketRequestId stays an
        // ArrayList, both passed with no conversion.
        return api.updateFormBuilderResultById(
            typeId = typeId,
            userId = ticketId,
            formResultId = formResultId,
            images = images,
            content = content,
            category = category,
            ticketRequestId = ticketRequestId,
            statusId = statusId,
            formResult = formResult,
            ticketRequestScenarioTypeId = ticketRequestScenarioTypeId
        )
    }

    override suspend fun searchPublicTicket(query: String): Result<PublicSearchTicketDomainDao> {
            return api.searchPublicTicket(query)
    }

}
