/*
 * Callback taking an index, an ElementDomainDao row and a FormBuilderDomainDao form; invoke
 * ignores all three and does nothing.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

object ElementDomainTripleAction : (Int, ElementDomainDao, FormBuilderDomainDao) -> Unit {
    override fun invoke(index: Int, row: ElementDomainDao, form: FormBuilderDomainDao) { /* no-op */
    }
}
