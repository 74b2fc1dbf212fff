/*
 * Launches the expert camera capture, with its URI from FeatureLinkRes.feature_camera_expert, when
 * the Int list contains PermissionHelper2.CAMERA; otherwise it falls back to the plain
 * launchCamera.
 */
package app.ui.callbacks

import android.net.Uri
import app.res.PermissionHelper2
import com.valdevel.component_base_feature.BaseAppFragment

class CheckCameraAction(private val list: ArrayList<Int>, private val fragment: BaseAppFragment) : () -> Unit {
    override fun invoke() {
        val checkExpertFeatureCam = list.contains(PermissionHelper2.CAMERA)
        if (checkExpertFeatureCam) {
            fragment.launchCameraCapture(
                launchWithExpert = true,
                launchFeatureUri = Uri.parse(fragment.getString(FeatureLinkRes.feature_camera_expert))
            )
        } else {
            fragment.launchCamera()
        }
    }
}
