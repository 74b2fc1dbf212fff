package image

import android.graphics.Bitmap

/** Hears how an image load goes. */
interface ImageLoadListener {
    fun onStarted()
    fun onFailed()
    fun onLoaded(bitmap: Bitmap?)
}
