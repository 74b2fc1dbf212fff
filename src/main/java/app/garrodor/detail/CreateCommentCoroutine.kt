/*
 * Posts a comment with files on a ticket as a suspend lambda, reporting progress through
 * viewModel.commentResult. It marks that result as loading, then sends the ticket id, comment and
 * files to the repository's updateTicketStatus with the notification type. It maps the returned
 * Result back onto commentResult. On Success it also appends a local CommentDomainDao, with
 * attachments built from the files, to viewModel.comments. Failure posts an ErrorResult carrying
 * the HTTP throwable.
 */
package app.garrodor.detail

import android.text.TextUtils
import livedata.LoadingStarter
import livedata.LoadingStopper
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import com.valdevel.feature_smartgov_lite.R.string as StringRes
import app.ticket.TicketEndpoints
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import kotlinx.coroutines.delay

/**
 * files is optional, and a null list is sent as an empty list. Its first entry goes to the
 * repository like the others but never becomes a local attachment.
 */
class CreateCommentCoroutine(private val viewModel: DetailMyRequestViewModel, private val ticketId: Int, private val comment: String, private val files: List<String>?,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?) : suspend () -> Unit {
    override suspend fun invoke() = execute()

    suspend fun execute() {
        LoadingStarter.start(viewModel.commentResult)
        delay(100)
        val result: Result<BooleanDomainDao> = viewModel.repository.updateTicketStatus(ticketId, comment, files.orEmpty(), TicketEndpoints.TYPE_NOTIFICATION)
        if (result is Success<*>) {
            val updateStatusDomainDao: BooleanDomainDao = result.data as BooleanDomainDao
            val newAttachments: ArrayList<AttachmentDomainDao> = ArrayList()
            // The first entry of files is skipped
            if (files != null && files.size > 1) {
                var i: Int = 1
                val s: Int = files.size
                while (i < s) {
                    val file: String = files.get(i)
                    val attachmentDomainDao: AttachmentDomainDao = AttachmentDomainDao()
                    // id and ticketCommentId are both the attachment's position in newAttachments,
                    // so the file at index 1 gets 0, index 2 gets 1, and so on.
                    attachmentDomainDao.id = newAttachments.size
                    attachmentDomainDao.ticketCommentId = newAttachments.size.toString()
                    var fileName: String?
                    if (!TextUtils.isEmpty(file) && file.contains("/")) {
                        try {
                            // The name is the last '/'-separated piece after trailing empty pieces
                            // are dropped: 'dir/sub/b.jpg' gives 'b.jpg' and 'dir/b/' gives 'b'. A
                            // string of only slashes such as '/' leaves no pieces, so index -1
                            // throws and the catch keeps the whole string.
                            val splits: Array<String> = file.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                            fileName = splits.get(splits.size - 1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fileName = file
                        }
                    } else {
                        fileName = file
                    }
                    attachmentDomainDao.fileName = fileName
                    attachmentDomainDao.filePath = file
                    attachmentDomainDao.createdAt = System.currentTimeMillis().toString()
                    newAttachments.add(attachmentDomainDao)
                    i++
                }
            }
            // The local comment gets id -1, commentId 0, the 'me' string as author and the current
            // time in milliseconds. It is added before SuccessResult is posted.
            viewModel.comments.add(CommentDomainDao(-1, ticketId, commentId = 0, null, null, ValdevelApp.getValdevelApp().getString(StringRes.me), comment, createdAt = System.currentTimeMillis(), newAttachments))
            viewModel.commentResult.setValue(SuccessResult(updateStatusDomainDao))
        }
        if (result is Failure) {
            viewModel.commentResult.setValue(ErrorResult(result.httpError.throwable))
        }
        // NoConnection posts no error state; it only calls LoadingStopper.stop on commentResult.
        if (result is NoConnection) {
            LoadingStopper.stop(viewModel.commentResult)
        }
    }
}
