package com.valdevel.data_utils.networking.response

import com.valdevel.domain_utils.data.KelurahanDomainDao

/** The server's answer with the kelurahan of a kecamatan in data, or a message when there is none. */
class KelurahanResponse(
    val data: List<KelurahanDomainDao>? = null,
    val message: String? = null
)
