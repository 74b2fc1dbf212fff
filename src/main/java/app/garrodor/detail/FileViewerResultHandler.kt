/*
 * Parses the JSON string returned by the file viewer. When actionType is 3 and both a revision
 * path and an attachment are present, it starts an attachment update for the fragment's ticket.
 * Null input returns at once, and any exception from parsing or starting the update is caught and
 * only printed.
 */
package app.garrodor.detail

import co.id.valdevel.domain_garrodor.data.FileViewerResultDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class FileViewerResultHandler(
    private val fragment: DetailMyRequestFragment
) : (String?) -> Unit {

    override fun invoke(p1: String?) {
        if (p1 == null) return
        try {
            val r = ValdevelApp.jsonParser.parse(
                FileViewerResultDomainDao::class.java, p1
            ) as FileViewerResultDomainDao?

            if (r != null && r.actionType == 3) {
                r.revisionPath?.let { p ->
                    r.attachmentDomainDao?.let {
                        // The observer is attached before the use case runs, so the loading,
                        // success, error and idle states reach AttachmentStateHandler.
                        fragment.detailViewModel.attachmentResult.observe(
                            fragment, AttachmentStateHandler(fragment)
                        )
                        fragment.detailViewModel.executeUseCase(
                            CallUpdateAttachmentCoroutine(
                                fragment.detailViewModel,
                                fragment.ticketId,
                                it,
                                p,
                                2
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
