package app.res

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Checks runtime permissions, named as the screens name them ("Camera", "Location",
 * "notification", "Read External Storage", ...), and asks for the missing ones. Each check
 * returns true only when every permission is already held; otherwise it asks with the request
 * code, and the screen goes on in onRequestPermissionsResult.
 */
class PermissionHelper(private val context: Context?) {

    fun checkPermissions(fragment: Fragment, names: List<String>, requestCode: Int): Boolean =
        checkOrAsk(fragment, names.flatMap { permissionsOf(it) }, requestCode)

    fun request(fragment: Fragment, names: List<String>, requestCode: Int) = checkPermissions(fragment, names, requestCode)
    fun checkOrRequest(fragment: Fragment, names: List<String>, requestCode: Int) = checkPermissions(fragment, names, requestCode)
    fun requestPermissions(fragment: Fragment, names: List<String>, requestCode: Int) = checkPermissions(fragment, names, requestCode)
    fun checkAndAskPermission(fragment: Fragment, names: List<String>, requestCode: Int) = checkPermissions(fragment, names, requestCode)
    fun checkAndRequest(fragment: Fragment, names: List<String>, requestCode: Int) = checkPermissions(fragment, names, requestCode)

    companion object {
        private val imageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

        /** The Android permissions behind a permission's display name (none on SDKs that need none). */
        @JvmStatic
        fun permissionsOf(name: String): List<String> = when (name.lowercase()) {
            "camera" -> listOf(Manifest.permission.CAMERA)
            "location" -> listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            "notification" -> if (android.os.Build.VERSION.SDK_INT >= 33) listOf(Manifest.permission.POST_NOTIFICATIONS) else emptyList()
            "read external storage" -> if (android.os.Build.VERSION.SDK_INT >= 33) listOf(Manifest.permission.READ_MEDIA_IMAGES)
                else listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            "write external storage" -> if (android.os.Build.VERSION.SDK_INT >= 29) emptyList()
                else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> listOf(name)
        }

        @JvmStatic
        fun checkOrAsk(fragment: Fragment, permissions: List<String>, requestCode: Int): Boolean {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) return true
            fragment.requestPermissions(missing.toTypedArray(), requestCode)
            return false
        }

        /** Camera and picture access, as taking or picking a file needs. */
        @JvmStatic
        fun checkPermissions(fragment: Fragment, requestCode: Int): Boolean =
            checkOrAsk(fragment, permissionsOf("Camera") + permissionsOf("Read External Storage"), requestCode)

        @JvmStatic
        fun detectPermissionDenied(fragment: Fragment, requestCode: Int) = checkPermissions(fragment, requestCode)

        @JvmStatic
        fun checkCameraPermission(fragment: Fragment, requestCode: Int) =
            checkOrAsk(fragment, permissionsOf("Camera"), requestCode)

        /** True for a path or URL whose extension is an image type. */
        @JvmStatic
        fun isImage(path: String?): Boolean =
            path != null && path.substringAfterLast('.', "").substringBefore('?').lowercase() in imageExtensions
    }
}
