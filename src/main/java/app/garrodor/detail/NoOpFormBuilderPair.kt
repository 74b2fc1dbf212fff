/*
 * Receives an element together with a form builder entry and discards both; calling it changes no
 * state.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

object NoOpFormBuilderPair : (ElementDomainDao, FormBuilderDomainDao) -> Unit {

    override fun invoke(p1: ElementDomainDao, p2: FormBuilderDomainDao) {
    }

}
