/*
 * Callback for one ElementDomainDao that does nothing with it.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

object ElementDomainAction : (ElementDomainDao) -> Unit {
    override fun invoke(element: ElementDomainDao) { /* no-op */
    }
}
