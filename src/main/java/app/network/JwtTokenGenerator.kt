/*
 * Produces short-lived HS256-signed JWTs and a current-user URL. generateToken stamps issue and
 * expiry times in seconds, five minutes apart, with fixed issuer and uid claims. currentUserUrl
 * resolves the API base once from a stored preference and falls back to a built-in host.
 */
package app.network

import com.google.android.play.core.assetpacks.x0_2
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.util.concurrent.TimeUnit
import javax.crypto.spec.SecretKeySpec
import app.dispatch.PreferenceStore

object JwtTokenGenerator {

    fun generateToken(): String {
        val issuedAt = System.currentTimeMillis()
        // Example: issued at 1,000,000 ms gives expiry at 1,300,000 ms, which become 1000 and 1300
        // once the claims are truncated to whole seconds.
        val expiresAt = issuedAt + TimeUnit.MINUTES.toMillis(5)
        // The HMAC key is the UTF-8 bytes of what x0_2.i0 returns for this string, so a change to
        // either one changes every signature.
        val encodedKey = x0_2.i0("aNdwlPmYyy5yZqNC7BjoqvVITzX6Hnk0xaBpB3aOqmUbufpIuF0x51SkzBIQF+2B")
        return Jwts.builder().setHeaderParam("typ", "JWT")
            .claim("iss", "portal-app")
            .claim(
                "iat",
                TimeUnit.MILLISECONDS.toSeconds(issuedAt)
            )
            .claim(
                "exp",
                TimeUnit.MILLISECONDS.toSeconds(expiresAt)
            )
            .claim("uid", 4)
            .signWith(
                SecretKeySpec(
                    encodedKey.toByteArray(),
                    SignatureAlgorithm.HS256.jcaName
                )
            )
            .compact()
    }

    /**
     * This is computed once, on first access to the object, so a later change to
     * URL_TARGET_FENDADOR_API is not seen while the process lives.
     */
    val currentUserUrl: String = run {
        // A null or empty stored value falls back to a per-environment host; the selector is the
        // literal "prod", so the else branch is taken.
        val urlTarget = PreferenceStore.get("URL_TARGET_FENDADOR_API").let { url ->
            if (url.isNullOrEmpty()) {
                // environment this build was made for
                when ("prod") {
                    "dev" -> "https://testapi.portal.example/"
                    "demo" -> "https://demo.api.portal.example/"
                    else -> "https://api.portal.example/"
                }
            } else url
        }

        "$urlTarget${"membership/users/current"}"
    }

    const val otpJsonUrl = "https://ticket-api.portal.example/files/utils/otp.json"
    const val otpTypeFirst = 1
    const val otpTypeSecond = 2

    const val waOtpTypeKey = "WA_OTP_TYPE"
    const val waOtpDescKey = "WA_OTP_DESC"
}
