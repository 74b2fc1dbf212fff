/*
 * Discards the given form builder entry; invoking it changes nothing.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

object IgnoreFormBuilderDao : (FormBuilderDomainDao) -> Unit {

    override fun invoke(dao: FormBuilderDomainDao) {
    }

}
