package com.valdevel.data_user.networking.response

import androidx.annotation.Keep
import com.valdevel.domain_user.data.LoginDomainDao

/** The session an OTP sign-in opens. */
@Keep
data class LoginResponse(
    val data: LoginDomainDao? = null,
    val message: String? = null
)
