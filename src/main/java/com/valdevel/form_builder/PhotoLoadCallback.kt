/*
 * Toggles an ImageView and a companion LinearLayout as a bitmap load moves through its stages. The
 * layout shows only while loading, and the image shows once loading fails or succeeds. On success,
 * the image view's size is set so that the bitmap fits inside a maxSize square.
 */
package com.valdevel.form_builder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import imageload.BitmapLoadListener

internal class PhotoLoadCallback(
    private val imageView: ImageView,
    private val layout: LinearLayout,
    private val maxSize: Int,
) : BitmapLoadListener {

    override fun onLoadStarted() {
        imageView.visibility = View.GONE
        layout.visibility = View.VISIBLE
    }

    override fun onLoadFailed() {
        imageView.visibility = View.VISIBLE
        layout.visibility = View.GONE
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        var w = maxSize
        var h = maxSize
        imageView.visibility = View.VISIBLE
        layout.visibility = View.GONE
        val width = bitmap.width
        val height = bitmap.height
        // Fit the longer side to maxSize and keep the aspect ratio
        when {
            // For example, a 400x200 bitmap with maxSize 100 gives w=100 and h=200*100/400=50. A
            // square bitmap keeps both sides at maxSize. Integer division rounds down.
            width > height ->
                h = height * maxSize / width
            height > width ->
                w = width * maxSize / height
        }
        // The cast requires LinearLayout params on the image view. Assigning the params back makes
        // the new size take effect.
        val layout = imageView.layoutParams as LinearLayout.LayoutParams
        layout.width = w
        layout.height = h
        imageView.layoutParams = layout
    }
}
