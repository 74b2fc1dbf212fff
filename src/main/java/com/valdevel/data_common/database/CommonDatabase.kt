package com.valdevel.data_common.database

import app.dispatch.PreferenceStore
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.UserDomainDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The app's local tables. The one the code reads is the user table: the signed-in user and its
 * session, kept where the sign-in stores them (USER_DATA, USER_TOKEN).
 */
class CommonDatabase {
    fun getUserTable(): UserTable = UserTable

    /** Drops every local table, and with the user table the session. */
    fun clearAllTables() {
        PreferenceStore.remove("USER_DATA")
        PreferenceStore.remove("USER_TOKEN")
    }
}

object UserTable {
    /** The stored user, or null when nobody is signed in. */
    fun getCurrentUser(): Flow<UserEntity?> = flow {
        emit(PreferenceStore.getString("USER_DATA")?.takeIf { it.isNotEmpty() }?.let { UserEntity(it) })
    }
}

/** A row of the user table: the user as JSON. */
class UserEntity(private val json: String) {
    fun convertToUserDomain(): UserDomainDao = ValdevelApp.gson.fromJson(json, UserDomainDao::class.java)
}
