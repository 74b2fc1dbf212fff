/*
 * Keeps process-wide state in the companion: the application instance, the current activity and
 * screen, an in-memory id, and the badge count, which lives in PreferenceStore as a string.
 * onCreate runs in a fixed order: it sets the instance, applies ServerSettings, stops any Koin
 * context and then calls initializeServices, so a subclass's setup can already reach the instance.
 * The many converter fields all point at JsonStore, the getter functions all return the same
 * instance, and ServiceLocatorHolder forwards to this same state.
 */
package com.valdevel.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.dispatch.PreferenceStore
import app.network.ServerSettings
import org.koin.core.context.stopKoin

/**
 * Base Application: keeps the app instance, the current activity, the badge count and the one
 * JSON converter (JsonStore) that the screens reach through the companion under several names.
 * Subclasses start their services in initializeServices(), which onCreate calls.
 */
abstract class ValdevelApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, because the companion getters read a lateinit field and throw
        // UninitializedPropertyAccessException until it is set.
        app = this
        ServerSettings.apply()
        // One Koin per process; a host that creates the application again in the same process
        // (Robolectric, test after test) gets a fresh one.
        stopKoin()
        initializeServices()
    }

    open fun initializeServices() {}

    /**
     * This takes no level argument, so it does not override Application.onTrimMemory(int) and only
     * explicit calls reach it.
     */
    open fun onTrimMemory() {}

    companion object {
        /**
         * Preference key for the badge count, stored as a decimal string.
         */
        const val NOTIF_KEY = "NOTIF_COUNT"
        const val prefKey = "NOTIFICATION_LOADED"

        @JvmStatic
        lateinit var app: ValdevelApp
            private set

        @JvmStatic
        var currentActivity: Activity? = null
        var currentScreen: String? = null
            private set
        /**
         * Held in memory only: it starts at 0 in each process and is not persisted.
         */
        private var id = 0

        @JvmField val gson = JsonStore
        @JvmField val json = JsonStore
        @JvmField val jsonConverter = JsonStore
        @JvmField val jsonParser = JsonStore
        @JvmField val jsonMapper = JsonStore
        @JvmField val jsonHelper = JsonStore
        @JvmField val parser = JsonStore
        @JvmField val converter = JsonStore
        @JvmField val objectParser = JsonStore
        @JvmField val mapper = JsonStore
        @JvmField val dataConverter = JsonStore
        @JvmField val serviceLocator = JsonStore
        @JvmField val registryLocator = JsonStore
        @JvmField val locator = JsonStore
        @JvmField val store = JsonStore
        @JvmField val daoStore = JsonStore
        @JvmField val database = JsonStore
        @JvmField val databaseInstance = JsonStore
        @JvmField val groupRepository = JsonStore
        @JvmField val serviceLocatorHolder = ServiceLocatorHolder

        @get:JvmName("appContextValue")
        val appContext: ValdevelApp get() = app
        @get:JvmName("contextValue")
        val context: ValdevelApp get() = app
        @get:JvmName("instanceValue")
        val instance: ValdevelApp get() = app

        fun appContext(): ValdevelApp = app
        @JvmStatic fun getAppContext(): ValdevelApp = app
        @JvmStatic fun getContext(): ValdevelApp = app
        fun myAppContext(): ValdevelApp = app
        fun application(): ValdevelApp = app
        fun instance(): ValdevelApp = app
        @JvmStatic fun getInstance(): ValdevelApp = app
        fun getValdevelApp(): ValdevelApp = app
        fun currentActivity(): Activity = currentActivity!!

        val notifCount: Int get() = getBadgeCount()

        /**
         * If the key is missing or the value is not numeric, the count falls back to 0: "7" gives
         * 7, while "abc" or no value gives 0.
         */
        fun getBadgeCount(): Int = PreferenceStore.getString(NOTIF_KEY)?.toIntOrNull() ?: 0

        fun setBadgeCount(count: Int) {
            // Written as a string so that getBadgeCount reads it back: 12 is stored as "12".
            PreferenceStore.putString(NOTIF_KEY, count.toString())
        }

        fun trackScreen(name: String) {
            currentScreen = name
        }

        fun setCurrentScreen(name: String) {
            currentScreen = name
        }

        fun getId(): Int = id

        fun setId(value: Int) {
            id = value
        }

        fun hideKeyboard(view: View) {
            // The service is cast as nullable so a missing InputMethodManager is skipped, and the
            // flag 0 passes no hide options.
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /** The same members as the companion, for callers that name this holder. */
    object ServiceLocatorHolder {
        fun getApplication(): ValdevelApp = app
        fun getAppContext(): ValdevelApp = app
        fun appContext(): ValdevelApp = app
        val appCtx: ValdevelApp get() = app
        /**
         * Both badge calls forward to the companion, so they use the same NOTIF_KEY preference.
         */
        fun setBadgeCount(count: Int) = Companion.setBadgeCount(count)
        fun getBadgeCount(): Int = Companion.getBadgeCount()
        fun appCtx(): ValdevelApp = app
    }
}
