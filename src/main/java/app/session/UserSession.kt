package app.session

import app.dispatch.PreferenceStore

/** The signed-in user as stored by the login (JSON under USER_DATA). */
object UserSession {
    fun getUserData(): String? = PreferenceStore.getString("USER_DATA")
}
