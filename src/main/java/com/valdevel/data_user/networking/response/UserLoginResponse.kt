package com.valdevel.data_user.networking.response

import androidx.annotation.Keep
import com.valdevel.domain_user.data.LoginDomainDao

/** The answer to a password login: the session, or no data and the reason in message. */
@Keep
data class UserLoginResponse(
    val data: LoginDomainDao? = null,
    val message: String? = null
)
