package com.valdevel.domain_user.data

import androidx.annotation.Keep

/** Present on a user who is also an officer (employee); pegawaiId is the employee id. */
@Keep
data class OfficerDomainDao(
    var pegawaiId: Int? = null
)
