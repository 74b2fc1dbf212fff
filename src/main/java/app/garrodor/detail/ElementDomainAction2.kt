/*
 * Two-argument ElementDomainDao callback whose invoke ignores both elements and returns without
 * effect.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.ElementDomainDao

object ElementDomainAction2 : (ElementDomainDao, ElementDomainDao) -> Unit {
    override fun invoke(leftElement: ElementDomainDao, rightElement: ElementDomainDao) { /* no-op */
    }
}
