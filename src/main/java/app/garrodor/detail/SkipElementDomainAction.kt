package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

/** Shared stateless callback: a selection on the read-only information form is skipped. */
object SkipElementDomainAction : (ElementDomainDao) -> Unit {
    override fun invoke(element: ElementDomainDao) { /* no-op */
    }
}
