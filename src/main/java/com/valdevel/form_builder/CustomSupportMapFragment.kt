/*
 * Wraps the Google map view in a frame that sees each touch before the map does, so a listener
 * hears about touches and drags while the map still handles them.
 */
package com.valdevel.form_builder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

/** A map fragment that tells [onMapTouch] when a finger goes down on the map. */
class CustomSupportMapFragment : SupportMapFragment() {
    var onMapTouch: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = super.onCreateView(inflater, container, savedInstanceState)
        // The frame becomes the fragment's view, so every touch passes through its
        // dispatchTouchEvent first.
        val frame = TouchFrame(inflater.context)
        frame.addView(map)
        return frame
    }

    private inner class TouchFrame(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // Fires on down and on every move, so one drag calls onMapTouch many times; with no
            // listener set the touch just passes on.
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) onMapTouch?.invoke()
            // Passing the event on keeps the map's own panning and zooming.
            return super.dispatchTouchEvent(event)
        }
    }
}
