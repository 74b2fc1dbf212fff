package utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** The camera permission: true when granted, else it is asked for under [requestCode]. */
object PermissionHelper {
    fun checkPermissions(fragment: Fragment, requestCode: Int): Boolean {
        val granted = ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (!granted) fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
        return granted
    }
}
