/*
 * Stand-in for the video-call host's service (a call host is not rebuilt here). It takes the call
 * states that push messages send (VCALL_STATE_STANDBY with the message in pass_data,
 * VCALL_STATE_REJECT, VCALL_STATE_DESTROY) and hands an incoming call to the app's subclass.
 */
package com.valdevel.feature_vcall.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import com.valdevel.component_notif.NotifDao

abstract class VideoCallService : Service() {

    open fun onServiceStarted() {}

    open fun onServiceStopped() {}

    /** Opens the call screen for an incoming call. */
    open fun launchCall(it: NotifDao?, parentId: Int) {}

    /** Opens the call screen for a call the user answered. */
    open fun launchAnsweredCall(it: NotifDao?, parentId: Int) {}

    /** What tapping the call's notification opens. */
    abstract fun createContentIntent(targetUrl: String): PendingIntent

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        onServiceStarted()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "VCALL_STATE_STANDBY" -> {
                val notif = intent.getStringExtra("pass_data")?.let { Gson().fromJson(it, NotifDao::class.java) }
                launchCall(notif, 0)
            }
            "VCALL_STATE_ANSWER" -> {
                val notif = intent.getStringExtra("pass_data")?.let { Gson().fromJson(it, NotifDao::class.java) }
                launchAnsweredCall(notif, 0)
            }
            "VCALL_STATE_REJECT", "VCALL_STATE_DESTROY" -> stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        onServiceStopped()
        super.onDestroy()
    }
}
