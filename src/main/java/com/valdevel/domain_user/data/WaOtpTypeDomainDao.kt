package com.valdevel.domain_user.data

import androidx.annotation.Keep

/**
 * How the OTP goes over WhatsApp: type 1 sends it from the server, type 2 opens desc, a link
 * template with {{hasilJWT}} and {{namaAplikasi}} in it.
 */
@Keep
data class WaOtpTypeDomainDao(
    var type: Int = 0,
    var desc: String? = null
)
