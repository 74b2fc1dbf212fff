/*
 * Discards an index, an element and a form builder entry; fills a three-argument callback slot
 * where no reaction is wanted.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

object IgnoreFormBuilderTriple : (Int, ElementDomainDao, FormBuilderDomainDao) -> Unit {

    override fun invoke(p1: Int, p2: ElementDomainDao, p3: FormBuilderDomainDao) {
    }

}
