package co.id.valdevel.domain_garrodor.data

/** The answers of one submitted form. */
data class FormResultDataDomainDao(
    var formId: Int = 0,
    var formResultId: Int = 0,
    var formElementResult: ArrayList<FormElementResultDomainDao> = ArrayList()
)
