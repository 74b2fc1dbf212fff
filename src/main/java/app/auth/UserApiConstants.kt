/*
 * Gives the current user URL, read from JwtTokenGenerator on every access.
 */
package app.auth

import app.network.JwtTokenGenerator

object UserApiConstants {
    val currentUserUrl: String get() = JwtTokenGenerator.currentUserUrl
}
