package com.valdevel.data_utils.networking.response

import com.valdevel.core.utils.LocalGovtDomainDao

/** The server's answer with the local governments with their application modules in data, or a message when there is none. */
class ApplicationModuleResponse(
    val data: List<LocalGovtDomainDao>? = null,
    val message: String? = null
)
