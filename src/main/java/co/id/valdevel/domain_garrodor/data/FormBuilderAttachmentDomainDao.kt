package co.id.valdevel.domain_garrodor.data

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

/** The form (with its attachment fields) that a service asks for. */
data class FormBuilderAttachmentDomainDao(
    var categoryId: Int = 0,
    var formBuilder: FormBuilderDomainDao? = null
)
