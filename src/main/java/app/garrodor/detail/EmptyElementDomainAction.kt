package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

/** Shared stateless callback: a cascading area change, which service information does not have. */
object EmptyElementDomainAction : (ElementDomainDao?, ElementDomainDao) -> Unit {
    override fun invoke(parent: ElementDomainDao?, element: ElementDomainDao) { /* no-op */
    }
}
