package co.id.valdevel.domain_garrodor.data

/** The total read from a scanned receipt. */
data class SnapstrukOCRDomainDao(
    var sum: Double = 0.0
)
