package com.valdevel.domain_common.data

/** A favourite service link of the user: where it opens and the regency or city it belongs to. */
data class AllaToDao(
    var id: Long = 0,
    var name: String? = null,
    var url: String? = null,
    var kabkotId: Int? = null
)
