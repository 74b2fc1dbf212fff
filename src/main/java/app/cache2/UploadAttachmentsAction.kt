/*
 * Appends a multipart file part and a matching category_attachment_id body for each attachment
 * with a non-empty file path, writing into the caller's parts list and formData map. Numbering
 * starts from the current size of parts, so existing parts keep their keys.
 */
package app.cache2

import android.text.TextUtils
import app.ticket.TicketEndpoints
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import java.io.File
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Adds a file part and its category attachment id for every attachment that has a file path.
 */
class UploadAttachmentsAction(
    private val attachments: List<AttachmentDomainDao>,
    private val parts: MutableList<MultipartBody.Part>,
    private val formData: HashMap<String, RequestBody>,
) {
    suspend operator fun invoke(network: CoroutineScope) {
        for (zz in attachments.indices) {
            // Example: with two parts already present and attachments with paths "a.jpg", "" and
            // "b.jpg", the new keys are files[2] and files[3]; the empty path uses no number.
            val index = parts.size

            val part =
                if (TextUtils.isEmpty(attachments[zz].filePath)) null
                else {
                    val file = File(attachments[zz].filePath)
                    MultipartBody.Part.createFormData(
                        "files[$index]",
                        file.name,
                        file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                }
            if (part != null) {
                parts.add(part)
                formData.put(
                    "category_attachment_id[$index]",
                    TicketEndpoints.createIntRequestBody(attachments[zz].attachmentId)
                )
            }
        }
    }
}
