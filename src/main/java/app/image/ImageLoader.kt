package app.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

object ImageLoader {
    /**
     * Loads url into imageView with Glide, showing placeholder while loading and error when the
     * url is empty or fails. skipCache bypasses the memory and disk caches.
     */
    fun load(context: Context, url: String?, skipCache: Boolean, imageView: ImageView, placeholder: Int, error: Int) {
        var request = Glide.with(context).load(url).placeholder(placeholder).error(error)
        if (skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        request.into(imageView)
    }
}
