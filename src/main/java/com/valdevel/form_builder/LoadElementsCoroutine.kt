/*
 * Appends each entry of dao.elements, in order, to the caller's list. The list is not cleared
 * first, so calling run twice adds every entry twice.
 */
package com.valdevel.form_builder

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

internal class LoadElementsCoroutine(
    private val dao: FormBuilderDomainDao,
    private val list: ArrayList<ElementDomainDao>,
) {
    fun run() {
        dao.elements.forEach(list::add)
    }
}
