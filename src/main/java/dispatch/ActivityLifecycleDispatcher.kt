package dispatch

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import app.dispatch.ScreenCallbacks
import com.valdevel.core.ValdevelApp

/**
 * Follows the activities and the system's callbacks for the app: keeps ValdevelApp.currentActivity,
 * tells the app's ScreenCallbacks when a screen shows, hides, is cleared or refreshed, and passes
 * memory trims on to the app.
 */
class ActivityLifecycleDispatcher(private val app: ValdevelApp) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private val screens: ScreenCallbacks? = app as? ScreenCallbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        ValdevelApp.currentActivity = activity
        screens?.onShow()
    }

    override fun onActivityPaused(activity: Activity) {
        screens?.onHide()
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (ValdevelApp.currentActivity === activity) ValdevelApp.currentActivity = null
        screens?.onClear()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        screens?.onRefresh()
    }

    override fun onLowMemory() {
        app.onTrimMemory()
    }

    override fun onTrimMemory(level: Int) {
        app.onTrimMemory()
    }
}
