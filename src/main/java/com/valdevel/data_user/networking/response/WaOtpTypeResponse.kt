package com.valdevel.data_user.networking.response

import androidx.annotation.Keep

/** The WhatsApp OTP setting file: {"type": 1|2, "desc": "link template"}. */
@Keep
data class WaOtpTypeResponse(
    val type: Int? = null,
    val desc: String? = null
)
