package imageload

import android.graphics.Bitmap

/** Told how a bitmap load goes. */
interface BitmapLoadListener {
    fun onLoadStarted()
    fun onLoadFailed()
    fun onBitmapLoaded(bitmap: Bitmap)
}
