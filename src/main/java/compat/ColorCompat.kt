/*
 * Loads a drawable by id through AppCompatResources, which also inflates vector drawables on older
 * platforms.
 */
package compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object ColorCompat {
    object Helper {
        @JvmStatic
        fun getDrawable(context: Context, id: Int): Drawable? = AppCompatResources.getDrawable(context, id)
    }
}
