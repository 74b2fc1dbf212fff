/*
 * Callback taking an element and its FormBuilderDomainDao form, whose invoke ignores both and has
 * no effect.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

object ElementDomainPairAction : (ElementDomainDao, FormBuilderDomainDao) -> Unit {
    override fun invoke(element: ElementDomainDao, form: FormBuilderDomainDao) { /* no-op */
    }
}
