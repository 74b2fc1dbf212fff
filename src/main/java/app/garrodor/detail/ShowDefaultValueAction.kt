/*
 * Opens an element's defaultValue in the fragment's file viewer with 0 as the third argument and
 * two no-op actions. A null element or a null default value does nothing.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ShowDefaultValueAction(
    private val fragment: DetailMyRequestFragment
) : (ElementDomainDao?) -> Unit {

    override fun invoke(dao: ElementDomainDao?) {
        if (dao != null)
            dao.defaultValue?.let {
                fragment.showFileViewer(it, null, 0, NoOpCloseAction, NoOpRetryAction, null)
            }
    }

}
