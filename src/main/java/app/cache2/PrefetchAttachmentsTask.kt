/*
 * Picks out type 16 form elements whose rawValue parses as an unsent attachment with a local file
 * path. It uploads all their files in one multipart request, then hands the ticket to
 * markAttachmentsSent if the upload worked or to resendAttachments if it did not. With no such
 * attachments, the ticket goes straight to saveTicketData. The service call and the follow-up step
 * run on the repository's IO dispatcher, and the step's result is returned through finish.
 */
package app.cache2

import android.text.TextUtils
import app.filter.Result
import app.filter.Success
import app.ticket.TicketEndpoints
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.FormResultDataDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads the pending local file attachments of a ticket's form before the ticket is handled further.
 */
class PrefetchAttachmentsTask(
    private val repository: SmartgovLiteRepository,
    private val index: Int,
    private val dao: CreateTicketDomainDao,
) {
    suspend operator fun invoke(): Result<CreateTicketDomainDao> {

        val dispatcherProvider = repository.dispatcherProvider
        val garrodorService = repository.garrodorService

        val attachmentElements: MutableList<ElementResultDomainDao> = ArrayList()
        // A ticket with no form result or form data gets freshly constructed defaults here rather
        // than failing.
        val formBuilderResultDao: FormBuilderResultDomainDao = dao.formBuilderResultDao ?: FormBuilderResultDomainDao()
        val formResultData: FormResultDataDomainDao = dao.formResultData ?: FormResultDataDomainDao()
        val elementResults: List<ElementResultDomainDao> = formBuilderResultDao.elementResults
        val uploadableAttachments: List<ElementResultDomainDao> =
            elementResults.mapNotNull { element ->
                if (element.type == 16 && !element.rawValue.isNullOrEmpty()) {
                    try {
                        // An element whose rawValue is not valid attachment JSON is skipped
                        // without failing the task.
                        val attachment =
                            ValdevelApp.gson.fromJson(element.rawValue, AttachmentDomainDao::class.java)
                        // only local files that were not sent yet
                        val shouldUpload =
                            attachment.sendStatus == 0 &&
                                !attachment.filePath.isNullOrEmpty() &&
                                attachment.filePath.contains("/") &&
                                !attachment.filePath.contains("http") &&
                                !attachment.filePath.contains(";") &&
                                !attachment.filePath.contains("AttachmentDomainDao(Id=")
                        if (shouldUpload) element else null
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }
        // Elements keep their form order, which sets the order of the uploaded parts.
        attachmentElements.addAll(uploadableAttachments)
        if (attachmentElements.isNotEmpty()) {
            // Set inside coroutineScope and read after it. It starts true, so only a failed response
            // or an exception turns it false.
            val uploadSuccessful = Ref.BooleanRef()
            uploadSuccessful.element = true
            // runs to completion so the flag is final before it is read below
            coroutineScope {
                try {
                    val formData: HashMap<String, RequestBody> = HashMap()
                    val attachments: MutableList<MultipartBody.Part> = ArrayList()
                    // Each rawValue is parsed again here. files[n] and category_attachment_id[n]
                    // share the same zero-based n, taken from the size of the parts list, so the
                    // second attachment becomes files[1] with category_attachment_id[1].
                    for (element in attachmentElements) {
                        val attachmentDomainDao =
                            ValdevelApp.gson.fromJson(element.rawValue, AttachmentDomainDao::class.java)
                        val file = File(attachmentDomainDao.filePath)
                        // Each file is sent under its own name with the media type
                        // multipart/form-data, whatever its real type.
                        val fileBody = MultipartBody.Part.createFormData(
                            "files[${attachments.size}]",
                            file.name,
                            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        )
                        attachments.add(fileBody)
                        formData.put(
                            "category_attachment_id[${attachments.size - 1}]",
                            TicketEndpoints.createIntRequestBody(attachmentDomainDao.attachmentId)
                        )
                    }
                    // coroutineScope suspends without holding the calling thread while this call
                    // runs on the IO dispatcher.
                    val response = withContext(dispatcherProvider.getIoDispatcher()) {
                        // index is passed to the service as given, together with the form data and
                        // all parts in a single request.
                        garrodorService.uploadBulkFile(index, formResultData, formData, attachments)
                    }
                    // A successful status with a null body counts as a failed upload.
                    if (!response.isSuccessful() || response.body() == null) {
                        uploadSuccessful.element = false
                    }
                } catch (e: Exception) {
                    // A parse error or an IO error while building or sending the request also
                    // marks the upload as failed, so resendAttachments runs.
                    uploadSuccessful.element = false
                }
            }

            // Exactly one of the two steps runs, chosen by the flag, and each receives the whole
            // ticket rather than only the uploaded elements.
            val result =
                if (uploadSuccessful.element) {
                    withContext(dispatcherProvider.getIoDispatcher()) {
                        markAttachmentsSent(dao)
                    }
                } else {
                    withContext(dispatcherProvider.getIoDispatcher()) {
                        resendAttachments(dao)
                    }
                }

            return finish(result)
        }

        // langsung simpan data tanpa upload
        val saved =
            withContext(dispatcherProvider.getIoDispatcher()) {
                // This path sends no request; saveTicketData alone decides the returned result.
                saveTicketData(dao)
            }

        return finish(saved)
    }

    /* ============================================================
       SUCCESS HANDLER
       ============================================================ */
    private fun finish(
        result: Result<CreateTicketDomainDao>,
    ): Result<CreateTicketDomainDao> {
        // finish hands back the given result as it is, for Success and Failure alike.
        if (result is Success) {
            val ticket = result.data
        }
        return result
    }

}
