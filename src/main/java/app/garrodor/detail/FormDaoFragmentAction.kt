/*
 * Opens GroupDetailFragment for a tapped form element, passing the fragment's ticket, the form
 * builder, 0 and the tapped position; the element itself is not read.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_garrodor.ui.group.GroupDetailFragment

class FormDaoFragmentAction(private val fragment: DetailMyRequestFragment) :
    (Int, ElementDomainDao, FormBuilderDomainDao) -> Unit {
    override fun invoke(position: Int, elementDomainDao: ElementDomainDao, formBuilderDomainDao: FormBuilderDomainDao) {
        GroupDetailFragment.open(fragment, fragment.ticket, formBuilderDomainDao, 0, position)
    }

}
