package com.valdevel.data_utils.networking.response

import com.valdevel.domain_utils.data.OperationHourDomainDao

/** The server's answer with a ticket category's operational hours in data, or a message when there is none. */
class OperationalHourResponse(
    val data: List<OperationHourDomainDao>? = null,
    val message: String? = null
)
