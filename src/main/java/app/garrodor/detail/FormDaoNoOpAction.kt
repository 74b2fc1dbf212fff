/*
 * Supplies an element-and-form callback that does nothing, for places that need such a handler but
 * take no action.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

object FormDaoNoOpAction : (ElementDomainDao, FormBuilderDomainDao) -> Unit {
    override fun invoke(element: ElementDomainDao, formBuilder: FormBuilderDomainDao) {
        // NoOp
    }

}
