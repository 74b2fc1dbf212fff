package com.valdevel.domain_user.data

import androidx.annotation.Keep

/** One profile entry of a user, e.g. name "noTelp" with the phone number as actualValue. */
@Keep
data class UserProfileDomainDao(
    var name: String? = null,
    var actualValue: String? = null
)
