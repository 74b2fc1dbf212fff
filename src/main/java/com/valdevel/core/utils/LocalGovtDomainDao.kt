package com.valdevel.core.utils

import androidx.annotation.Keep

/** A local government (kabupaten/kota) the user picks; kept as JSON under SELECTED_AREA. */
@Keep
data class LocalGovtDomainDao(
    var id: Int = 0,
    var kabupatenKotaId: Int = 0,
    var name: String? = null,
    var applicationModules: List<ApplicationModuleDomainDao> = emptyList()
)
