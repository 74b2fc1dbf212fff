/*
 * Starts the app's shared services when the process is created. Activity lifecycle and component
 * callbacks go to one dispatcher, Koin is restarted with the combined module lists, and Firebase
 * Messaging is set up for push delivery. The ScreenCallbacks hooks have empty bodies, so screen
 * events cause no work here.
 */
package id.fendador.metro

import com.valdevel.core.ValdevelApp
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import app.viewmodel.appModules
import app.viewmodel.baseModules
import app.viewmodel.featureModules
import dispatch.ActivityLifecycleDispatcher
import app.dispatch.ScreenCallbacks
import listener.LoadingStopper
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level

class App : ValdevelApp(), ScreenCallbacks {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onRefresh() {
    }

    override fun onError() {
    }

    override fun onClear() {
    }

    override fun onTrimMemory() {
    }

    override fun initializeServices() {
        // One dispatcher receives both activity lifecycle and component callbacks
        val dispatcher = ActivityLifecycleDispatcher(this)
        registerActivityLifecycleCallbacks(dispatcher)
        registerComponentCallbacks(dispatcher)

        // One Koin per process: a new App (each test under Robolectric) replaces the last one.
        stopKoin()
        startKoin {
            androidContext(this@App)
            androidLogger(Level.NONE)
            modules(baseModules + featureModules + appModules)
        }

        // FirebaseApp.initializeApp runs before any FirebaseMessaging.getInstance call, because
        // those calls need an initialized default app.
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        FirebaseMessaging.getInstance().token.addOnCompleteListener(LoadingStopper())
        // The topic is the app_name string with every space removed, so a name of "Metro App"
        // subscribes to "MetroApp".
        FirebaseMessaging.getInstance().subscribeToTopic("${getString(R.string.app_name)}".replace(" ", ""))
    }

}
