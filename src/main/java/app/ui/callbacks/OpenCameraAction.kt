/*
 * Always starts the expert camera capture, reading its URI from feature_camera_expert on each
 * call, which needs the fragment attached.
 */
package app.ui.callbacks

import android.net.Uri
import com.valdevel.component_base_feature.BaseAppFragment

class OpenCameraAction(private val fragment: BaseAppFragment) : () -> Unit {
    override fun invoke() {
        val featureUri = Uri.parse(fragment.getString(FeatureLinkRes.feature_camera_expert))
        fragment.launchCameraCapture(
            launchWithExpert = true,
            launchFeatureUri = featureUri
        )
    }
}
