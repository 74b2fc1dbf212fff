/*
 * Ignores every element click; fits any slot expecting an ElementDomainDao callback.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

object IgnoreElementClick : (ElementDomainDao) -> Unit {

    override fun invoke(p1: ElementDomainDao) {
    }

}
