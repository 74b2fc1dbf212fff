/*
 * Both load overloads funnel into loadWithListener with no auth header, so every request takes one
 * path: tell the listener it started, choose the model, build a bitmap request, optionally bypass
 * the caches, attach the listener, and start the request into the view.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads an image URL (or path) into a view with Glide: placeholder while loading, error image on
 * failure; authHeader, when given, goes as the Authorization header. The listener hears the outcome.
 */
object ImageLoader {
    fun load(context: Context?, url: String?, skipCache: Boolean, imageView: ImageView, placeholder: Int, error: Int) =
        loadWithListener(context, url, null, skipCache, imageView, placeholder, error, null)

    fun load(context: Context?, url: String?, skipCache: Boolean, imageView: ImageView, placeholder: Int, error: Int, listener: ImageLoadListener?) =
        loadWithListener(context, url, null, skipCache, imageView, placeholder, error, listener)

    fun loadWithListener(
        context: Context?, url: String?, authHeader: String?, skipCache: Boolean, imageView: ImageView,
        placeholder: Int, error: Int, listener: ImageLoadListener?
    ) {
        listener?.onStarted()
        // A header can only travel on a GlideUrl, so the plain string is used when url or
        // authHeader is null; a null url ends in the error drawable and onFailed.
        val model: Any? = if (url != null && authHeader != null) {
            GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", authHeader).build())
        } else url
        var request = Glide.with(context ?: imageView.context).asBitmap().load(model).placeholder(placeholder).error(error)
        if (skipCache) {
            // Skips both memory and disk caches, so a changed image at the same URL is fetched
            // again, at the cost of a network load every time.
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        request.listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                listener?.onFailed()
                // Returning false lets Glide still set the error drawable; true would leave the
                // view untouched.
                return false
            }

            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // False again, so Glide still puts the bitmap into the view after the listener
                // sees it.
                listener?.onLoaded(resource)
                return false
            }
        }).into(imageView)
    }
}
