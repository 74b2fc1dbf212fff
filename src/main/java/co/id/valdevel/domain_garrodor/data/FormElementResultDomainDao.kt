package co.id.valdevel.domain_garrodor.data

/** The answer to one form element. */
data class FormElementResultDomainDao(
    var elementId: Int = 0,
    var label: String? = null,
    var elementResultId: Int = 0,
    var value: String? = null
)
