package com.valdevel.domain_common.data

/** A draft request kept on the server: its service and the form data as JSON. */
data class DraftDomainDao(
    var id: Long = 0,
    var serviceId: Int = 0,
    var serviceName: String? = null,
    var title: String? = null,
    var data: String? = null
)
