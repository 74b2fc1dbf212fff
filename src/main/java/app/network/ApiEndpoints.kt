/*
 * Builds authentication and membership endpoint URLs by appending fixed paths to the base that
 * g0_2.i() returns, each computed once when the object is first used.
 */
package app.network

import kotlinx.coroutines.g0_2

object ApiEndpoints {
    val loginUrl = g0_2.i().plus("auth/login")
    val registerOtpUrl = g0_2.i().plus("membership/register-otp")
    val requestOtpUrl = g0_2.i().plus("auth/otp/request/")
    val loginOtpUrl = g0_2.i().plus("auth/otp/login")
    val forgotPasswordUrl = g0_2.i().plus("membership/forgot-password/request-change")
}
