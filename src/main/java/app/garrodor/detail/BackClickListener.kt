/*
 * Click handler that, if the clicked view has a context, passes it to LoadingStopper.stopLoading,
 * then always calls the fragment's saveScreenshot.
 */
package app.garrodor.detail

import android.view.View
import loading.LoadingStopper
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class BackClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp, view)
        }
        fragment.saveScreenshot()
    }
}
