package com.valdevel.data_user.networking.response

import androidx.annotation.Keep
import com.valdevel.domain_user.data.UserDomainDao

/** The current user, as the membership endpoints return it. */
@Keep
data class UserResponse(
    val data: UserDomainDao? = null,
    val message: String? = null
)
