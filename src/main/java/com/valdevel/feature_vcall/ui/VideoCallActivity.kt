/*
 * Stand-in for the video-call host's call screen (a call host is not rebuilt here): a plain
 * screen that names the call and hangs up when tapped.
 */
package com.valdevel.feature_vcall.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

abstract class VideoCallActivity : AppCompatActivity() {

    companion object {
        /** The action extra of a call the user answered. */
        const val ACTION_ANSWER = 1
    }

    open fun stopCallService() {}

    open fun onCallDisconnected() {}

    open fun onCallClosed() {}

    /** A call screen opened on its own (from a notification) closes its whole task. */
    fun shouldFinishTask(): Boolean = isTaskRoot

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "Video call (tap to hang up)"
            setPadding(48, 48, 48, 48)
            setOnClickListener { onCallClosed() }
        })
    }
}
