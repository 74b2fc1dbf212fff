/*
 * Appends the groupBuilderResult of each element in builder.form.elements to the caller's list, in
 * element order, without clearing the list first. Officer elements are not read.
 */
package app.form.widget

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.form_builder.WidgetBuilder

class GenerateInformationCoroutine(
    val builder: WidgetBuilder,
    val list: ArrayList<FormBuilderDomainDao>,
) {
    fun run() {
        for (formElement in builder.form.elements) {
            list.addAll(formElement.groupBuilderResult)
        }
    }
}
