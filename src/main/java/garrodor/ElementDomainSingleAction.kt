package garrodor

import com.valdevel.domain_form_builder.data.ElementDomainDao

/** Shared stateless callback: a tapped element of the information map does nothing. */
object ElementDomainSingleAction : (ElementDomainDao) -> Unit {
    override fun invoke(element: ElementDomainDao) { /* no-op */
    }
}
