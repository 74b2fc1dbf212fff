/*
 * Orders form objects by formId in ascending order.
 */
package app.form.widget

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

class FormIdComparator : Comparator<FormBuilderDomainDao> {
    override fun compare(a: FormBuilderDomainDao, b: FormBuilderDomainDao): Int {
        return compareValues(a.formId, b.formId)
    }
}
