/*
 * Takes an optional element and a required element and does nothing with either.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

object NoOpElementPair : (ElementDomainDao?, ElementDomainDao) -> Unit {

    override fun invoke(p1: ElementDomainDao?, p2: ElementDomainDao) {
    }

}
