/*
 * Serves as a two-argument function that adds the stored element dao and passes the option and
 * form dao through to WidgetBuilder.onOptionChanged.
 */
package com.valdevel.form_builder

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

internal class ElementUpdateFunctionH(
    private val widgetBuilder: WidgetBuilder,
    private val dao: ElementDomainDao,
) : Function2<Int, FormBuilderDomainDao, Unit> {
    override fun invoke(option: Int, formBuilderDomainDao: FormBuilderDomainDao) =
        widgetBuilder.onOptionChanged(option, dao, formBuilderDomainDao)
}
