/*
 * Behaves like OpenCameraAction: each call reads the feature_camera_expert string and launches
 * expert camera capture with it.
 */
package app.ui.callbacks

import android.net.Uri
import com.valdevel.component_base_feature.BaseAppFragment

class OpenCameraCaptureAction(private val fragment: BaseAppFragment) : () -> Unit {
    override fun invoke() {
        val featureUri = Uri.parse(fragment.getString(FeatureLinkRes.feature_camera_expert))
        fragment.launchCameraCapture(
            launchWithExpert = true,
            launchFeatureUri = featureUri
        )
    }
}
