package com.valdevel.domain_user.data

import androidx.annotation.Keep

/** The session a sign-in opens: its token and the signed-in user. */
@Keep
data class LoginDomainDao(
    var token: String? = null,
    var user: UserDomainDao? = null
)
