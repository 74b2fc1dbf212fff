/*
 * Clears an element's attachment by setting its file path to null and its status to 0, then has
 * the form builder redraw that element's status views.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder

class ClearAttachmentAction(
    private val dao: ElementDomainDao,
    private val formBuilder: WidgetBuilder
) : () -> Unit {

    override fun invoke() {
        // Hapus path lokal dan reset status
        dao.attachmentDomainDao?.apply {
            filePath = null
            sendStatus = 0
        }

        formBuilder.updateStatusViews(dao)
    }
}
