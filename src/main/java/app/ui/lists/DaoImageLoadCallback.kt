/*
 * Swaps a service logo for text initials when the image fails to load. onFailed hides the
 * ImageView and shows the dao's initial in the label, while the start and success callbacks leave
 * the views as they were bound. If the initial is null, a failure changes nothing.
 */
package app.ui.lists

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.component_design.image.CircleImageView
import image.ImageLoadListener

class DaoImageLoadCallback(
    private val dao: CategoryDomainDao,
    private val photo: ImageView,
    private val initialsLabel: TextView
) : ImageLoadListener {

    override fun onStarted() {
    }

    override fun onFailed() {
        dao.initial?.let {
            photo.visibility = View.GONE
            initialsLabel.visibility = View.VISIBLE
            initialsLabel.text = it
        }
    }

    override fun onLoaded(bitmap: Bitmap?) {
    }
}
