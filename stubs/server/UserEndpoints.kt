/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the user endpoints that
 * network.api.UserApi calls at the paths of app.network.ApiEndpoints / JwtTokenGenerator.
 * Registration creates the user; the OTP and password logins work only for registered users. The
 * server "sends" an OTP by keeping it: a test reads it with issuedOtp(email), as a user would
 * read the mail or WhatsApp message.
 */
package stubs.server

import java.util.Random

class UserEndpoints : Endpoints {

    class User(val id: Int, val email: String, var fullName: String, var phone: String, val password: String?)

    /** An issued OTP: the code, where it went (2 = email, 3 = WhatsApp) and until when it holds. */
    class Otp(val code: String, val sentTo: Int, val expiresAt: Long)

    private val users = LinkedHashMap<String, User>()
    private val otps = HashMap<String, Otp>()
    private val resetRequests = HashSet<String>()
    private val random = Random()

    /** The WhatsApp OTP setting the OTP screen loads: type 1 or 2, and the link text of type 2. */
    var waOtpType = 1
    var waOtpDesc = ""

    /** The OTP last issued to [email] and not used yet, or null. */
    fun issuedOtp(email: String): String? = otps[key(email)]?.code

    /** Where that OTP went: 2 = email, 3 = WhatsApp. */
    fun issuedOtpSentTo(email: String): Int? = otps[key(email)]?.sentTo

    /** Whether a password change was requested for [email]. */
    fun passwordResetRequested(email: String): Boolean = key(email) in resetRequests

    override fun register(routes: Routes) {
        routes.get("auth/otp/request/{email}", ::requestOtp)
        routes.post("auth/otp/login", ::loginOtp)
        routes.post("auth/login", ::loginPassword)
        routes.get("membership/users/current") { call -> Reply.ok(json(user(call.requireUser()))) }
        routes.patch("membership/users/current", ::updateProfile)
        routes.post("membership/register-otp", ::registerUser)
        routes.post("membership/forgot-password/request-change", ::forgotPassword)
        // A static settings file: its JSON comes without the envelope.
        routes.get("files/utils/otp.json") { Reply(200, linkedMapOf("type" to waOtpType, "desc" to waOtpDesc)) }
        routes.get("otp/wa", ::whatsAppLink)
    }

    /** ?sendTo=2 sends the code by email, 3 by WhatsApp to the user's phone. */
    private fun requestOtp(call: Call): Reply {
        call.checkAppToken()
        val sendTo = call.query("sendTo")?.toIntOrNull()
        if (sendTo != EMAIL && sendTo != WHATSAPP) throw HttpFailure(400, "sendTo must be 2 or 3")
        val user = users[key(call.param("email"))] ?: return Reply.refuse(NOT_REGISTERED)
        if (sendTo == WHATSAPP && user.phone.isBlank()) return Reply.refuse("No WhatsApp number", false)
        issueOtp(user.email, sendTo)
        return Reply.ok(true)
    }

    /**
     * Where the WhatsApp link of setting type 2 leads (a desc such as
     * "http://127.0.0.1:<port>/otp/wa?app={{namaAplikasi}}&token={{hasilJWT}}"): the token the
     * app signed names the email, and the code goes to that user's WhatsApp.
     */
    private fun whatsAppLink(call: Call): Reply {
        val email = AppToken.claims(call.query("token").orEmpty()).get("email")?.asString.orEmpty()
        val user = users[key(email)] ?: return Reply.refuse(NOT_REGISTERED)
        issueOtp(user.email, WHATSAPP)
        return Reply.ok(true)
    }

    private fun loginOtp(call: Call): Reply {
        call.checkAppToken()
        val email = key(call.required("email"))
        val user = users[email] ?: return Reply.refuse(NOT_REGISTERED)
        val otp = otps[email]
        return when {
            otp == null || otp.code != call.required("otp").trim() -> Reply.refuse("Invalid OTP code")
            otp.expiresAt < System.currentTimeMillis() -> Reply.refuse("OTP code has expired")
            else -> {
                otps.remove(email)
                session(user)
            }
        }
    }

    private fun loginPassword(call: Call): Reply {
        val user = users[key(call.required("email"))] ?: return Reply.refuse(NOT_REGISTERED)
        if (user.password == null || user.password != call.required("password")) {
            return Reply.refuse("Wrong email or password")
        }
        return session(user)
    }

    /** Opens a session: {token, user}, and the token as the SESSION cookie too. */
    private fun session(user: User): Reply {
        val token = Sessions.open(user.email)
        return Reply.ok(linkedMapOf("token" to token, "user" to json(user)))
            .withHeader("Set-Cookie", "${Sessions.COOKIE}=$token; Path=/")
    }

    private fun updateProfile(call: Call): Reply {
        val user = user(call.requireUser())
        call.field("fullName")?.let { user.fullName = it.ifBlank { throw HttpFailure(400, "fullName is required") } }
        call.field("phone")?.let { user.phone = it }
        return Reply.ok(json(user))
    }

    /** Creates the user and sends the first OTP by email. */
    private fun registerUser(call: Call): Reply {
        call.checkAppToken()
        val email = key(call.required("email"))
        if (!EMAIL_FORM.matches(email)) throw HttpFailure(400, "Wrong email format")
        if (email in users) return Reply.refuse("Email has been registered")
        users[email] = User(users.size + 1, email, call.required("fullName"), call.field("phone").orEmpty(),
            call.field("password")?.takeIf { it.isNotEmpty() })
        issueOtp(email, EMAIL)
        return Reply.ok(true)
    }

    private fun forgotPassword(call: Call): Reply {
        call.checkAppToken()
        val email = key(call.required("email"))
        if (email !in users) return Reply.refuse(NOT_REGISTERED)
        resetRequests += email
        return Reply.ok(true)
    }

    private fun issueOtp(email: String, sentTo: Int) {
        val code = String.format("%04d", random.nextInt(10000))
        otps[email] = Otp(code, sentTo, System.currentTimeMillis() + OTP_LIFETIME_MS)
    }

    private fun user(email: String): User = users[email] ?: throw HttpFailure(401, "Unauthorized")

    private fun json(user: User): Map<String, Any?> = linkedMapOf(
        "id" to user.id,
        "email" to user.email,
        "fullName" to user.fullName,
        "profiles" to listOf(linkedMapOf("name" to "noTelp", "actualValue" to user.phone)),
    )

    private fun key(email: String) = email.trim().lowercase()

    private companion object {
        const val EMAIL = 2
        const val WHATSAPP = 3
        const val NOT_REGISTERED = "User is not registered"
        const val OTP_LIFETIME_MS = 5 * 60 * 1000L
        val EMAIL_FORM = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
