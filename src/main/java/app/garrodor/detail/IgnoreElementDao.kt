/*
 * Accepts a possibly null element and does nothing with it.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

object IgnoreElementDao : (ElementDomainDao?) -> Unit {

    override fun invoke(p1: ElementDomainDao?) {
    }

}
