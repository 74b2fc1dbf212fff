/*
 * Forwards each selected form builder entry unchanged to the fragment's showServiceForm.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_garrodor.ui.detail.ListInformationFragment

class FormBuilderSelectHandler(
    private val fragment: ListInformationFragment
) : (FormBuilderDomainDao) -> Unit {

    override fun invoke(p1: FormBuilderDomainDao) {
        fragment.showServiceForm(p1)
    }

}
