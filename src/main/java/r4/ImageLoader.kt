/*
 * Loads an image into an ImageView with Glide and shows the progress bar until Glide reports
 * success or failure. For an http or https address it adds an Authorization header when one is
 * given.
 */
package r4

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Loads a picture into a view, with the user's authorization for a remote one; the bar shows meanwhile. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context?, url: String?, authHeader: String?, progress: ProgressBar, view: ImageView) {
        // Without a context the call returns at once, and neither the image nor the progress bar
        // is touched.
        if (context == null) return
        // startsWith("http") also matches https. A local path, an address with an empty header, or
        // a null url is passed on as the plain value.
        val source: Any? = if (url != null && url.startsWith("http") && !TextUtils.isEmpty(authHeader))
            GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", authHeader!!).build()) else url
        progress.visibility = View.VISIBLE
        Glide.with(context).load(source).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                progress.visibility = View.GONE
                // Returning false lets Glide go on with its own handling, so the target still gets
                // its error drawable or the loaded image.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                progress.visibility = View.GONE
                return false
            }
        }).into(view)
    }
}
