/*
 * Requests an OTP for a phone number and posts the outcome to otpSentState, carrying a freshly
 * signed HS256 JWT on success. A stored OTP type and description can skip the request; otherwise
 * the fetchLocalGovt result picks the token, an empty string, an error or a stopped loading state.
 */
package feature.user.otp

import android.text.TextUtils
import com.valdevel.feature_user.ui.otp.OtpViewModel
import livedata.LoadingStopper
import com.google.android.play.core.assetpacks.x0_2
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.network.ApiEndpoints
import app.network.JwtTokenGenerator
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.security.Key
import java.util.concurrent.TimeUnit
import javax.crypto.spec.SecretKeySpec

suspend fun OtpViewModel.runRequestOtp(fullPhoneNumber: String, waOtpType: Int) {
    val nowMillis = System.currentTimeMillis()
    // The token lives three minutes; with nowMillis 1,000,000 the iat claim is 1000 and exp is
    // 1180 seconds.
    val expiryTime = nowMillis + TimeUnit.MINUTES.toMillis(3)
    val secret =
        x0_2.i0("XGuyHrnWfZY7PyWlAZlUSXCaTia1eER6sji/aYF/wx/qxyI1Rk+5BBWIH6sgi42v")
    val secretKey: Key =
        SecretKeySpec(secret.toByteArray(Charsets.UTF_8), SignatureAlgorithm.HS256.jcaName)

    val jwtBuilder = Jwts.builder().setHeaderParam("typ", "JWT")
        .claim("iss", "your-issuer-id")
        .claim("iat", TimeUnit.MILLISECONDS.toSeconds(nowMillis))
        .claim("exp", TimeUnit.MILLISECONDS.toSeconds(expiryTime))
        .claim("email", fullPhoneNumber)
        .signWith(secretKey)


    val token = jwtBuilder.compact()

    // A missing or non-numeric stored value falls back to 0, so "abc" yields 0 rather than an
    // exception.
    val _otpType = PreferenceStore.readString(JwtTokenGenerator.waOtpTypeKey).let {
        if (!TextUtils.isEmpty(it)) {
            try {
                it!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } else 0
    }

    val loginUrl = ApiEndpoints.loginUrl

    // For type 3, with the stored type equal to otpTypeSecond and a non-empty stored description,
    // the token is posted without calling the repository.
    if (waOtpType == 3) {
        if (_otpType == JwtTokenGenerator.otpTypeSecond) {
            val _waOtpDesc = PreferenceStore.readString(JwtTokenGenerator.waOtpDescKey)
            if (!TextUtils.isEmpty(_waOtpDesc)) {
                return otpSentState.postValue(SuccessResult(token))
            }
        }
    }

    when (val result = repository.fetchLocalGovt(waOtpType, fullPhoneNumber)) {
        is Success<*> -> {
            val success = result.data as Boolean
            // A false result still posts a success, but with an empty string in place of the
            // token.
            if (success) {
                otpSentState.postValue(SuccessResult(token))
            } else {
                otpSentState.postValue(SuccessResult(""))
            }
        }

        is Failure -> {
            val error = result.httpError
            otpSentState.postValue(ErrorResult(error.throwable))
        }

        is NoConnection -> LoadingStopper.stop(
            otpSentState
        )
    }
}
