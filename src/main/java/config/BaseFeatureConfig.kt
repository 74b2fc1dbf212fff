package config

import app.res.PermissionHelper2

/** Settings of the shared screens. */
object BaseFeatureConfig {
    /** The largest file that may be uploaded, in MB (PermissionHelper2.MAX_FILE_SIZE). */
    fun getMaxUploadSize(): Long = PermissionHelper2.MAX_FILE_SIZE / (1024 * 1024)
}
