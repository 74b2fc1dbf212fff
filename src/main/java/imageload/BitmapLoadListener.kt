package imageload

import android.graphics.Bitmap
import image.ImageLoadListener

/** Told how a bitmap load goes; heard by the image loader as its load listener. */
interface BitmapLoadListener : ImageLoadListener {
    fun onLoadStarted()
    fun onLoadFailed()
    fun onBitmapLoaded(bitmap: Bitmap)

    override fun onStarted() = onLoadStarted()
    override fun onFailed() = onLoadFailed()
    override fun onLoaded(bitmap: Bitmap?) {
        if (bitmap != null) onBitmapLoaded(bitmap) else onLoadFailed()
    }
}
