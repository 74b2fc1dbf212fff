package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

/** Shared stateless callback: a changed field of the read-only information form is ignored. */
object IgnoreElementDomainAction : (ElementDomainDao) -> Unit {
    override fun invoke(element: ElementDomainDao) { /* no-op */
    }
}
