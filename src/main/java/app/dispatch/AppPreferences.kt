package app.dispatch

/** The app's settings (PreferenceStore) as the service-request use cases call them. */
object AppPreferences {
    fun getString(key: String): String? = PreferenceStore.getString(key)
    fun putString(key: String, value: String?) = PreferenceStore.putString(key, value)
    fun deleteTokenValue() = PreferenceStore.remove("USER_TOKEN")
    fun deleteUserData() = PreferenceStore.remove("USER_DATA")
    /** Marks a setting as set (its key only). */
    fun saveString(key: String) = PreferenceStore.putString(key, "1")
}
