package com.valdevel.data_utils.networking.response

import com.valdevel.domain_utils.data.KecamatanDomainDao

/** The server's answer with the kecamatan of a kabupaten/kota in data, or a message when there is none. */
class KecamatanResponse(
    val data: List<KecamatanDomainDao>? = null,
    val message: String? = null
)
