package app.cache2

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Result
import app.filter.Success
import app.network.service.GarrodorService
import app.ticket.TicketEndpoints
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.FormResultDataDomainDao
import com.valdevel.component_base_domain.HttpError
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import id.fendador.metro.R
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.getSmartgovUrl
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** Uploads the files of a created ticket's form (files[n] with category_attachment_id[n]). */
suspend fun GarrodorService.uploadBulkFile(
    ticketId: Int, formResultData: FormResultDataDomainDao, parts: HashMap<String, RequestBody>, files: List<MultipartBody.Part>
) = submitFormMultipart(
    getSmartgovUrl() + "tickets/$ticketId/files", g0_2.A(PreferenceStore.getString("USER_TOKEN")),
    parts.also { it["form_id"] = TicketEndpoints.createIntRequestBody(formResultData.formId) }, files
)

/** The form's file answers are marked sent, so a resend skips them. */
fun markAttachmentsSent(dao: CreateTicketDomainDao): Result<CreateTicketDomainDao> {
    dao.formBuilderResultDao?.elementResults?.filter { it.type == 16 && !it.rawValue.isNullOrEmpty() }?.forEach {
        val attachment = ValdevelApp.gson.fromJson(it.rawValue, AttachmentDomainDao::class.java)
        attachment.sendStatus = 1
        it.rawValue = ValdevelApp.gson.toJson(attachment)
    }
    return Success(dao)
}

/**
 * The ticket was created but its files were not: the error carries the created ticket (JSON), which
 * the form reads back to say "data sent but file failed" and to offer sending the files again.
 */
fun resendAttachments(dao: CreateTicketDomainDao): Result<CreateTicketDomainDao> =
    Failure(HttpError(Throwable(ValdevelApp.gson.toJson(dao))))

/** A ticket without files needs nothing more. */
fun saveTicketData(dao: CreateTicketDomainDao): Result<CreateTicketDomainDao> = Success(dao)
