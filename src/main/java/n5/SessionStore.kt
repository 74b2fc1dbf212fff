package n5

import app.session.UserSession

/** The signed-in user: the login's stored user (JSON), or null before a login. */
object SessionStore {
    @JvmStatic fun currentUserId(): String? = UserSession.getUserData()
}
