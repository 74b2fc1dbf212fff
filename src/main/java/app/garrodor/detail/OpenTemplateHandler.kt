/*
 * Starts a download of an element's template file. The title is the template string followed by
 * the attachment's nameJenisLampiran. Elements without an attachment are ignored, and the last two
 * download arguments are always null.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class OpenTemplateHandler(
    private val fragment: DetailMyRequestFragment
) : (ElementDomainDao) -> Unit {

    override fun invoke(p1: ElementDomainDao) {
        val attachment = p1.attachmentDomainDao

        if (attachment != null) {
            fragment.startDownload(
                fragment.getString(R.string.template) +
                        " ${attachment.nameJenisLampiran}",
                attachment.templateFilePath,
                null, null
            )
        }
    }

}
