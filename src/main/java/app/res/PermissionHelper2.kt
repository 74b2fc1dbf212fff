/*
 * Maps attachment type codes to MIME types for the picker. It copies a picked content URI into the
 * cache so later code works with a plain path, checks the size limit and forwards permission
 * checks to PermissionHelper.
 */
package app.res

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import java.io.File

/**
 * File helpers of the attachment fields. A field lists the file types it takes as codes:
 * IMAGE, PDF, WORD, EXCEL, and CAMERA (a photo taken with the camera expert).
 */
object PermissionHelper2 {
    const val PHOTO_PATH_KEY = "PHOTO_PATH"
    const val IMAGE = 1
    const val PDF = 2
    const val WORD = 3
    const val EXCEL = 4
    const val CAMERA = 5
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; a file of exactly this size is still allowed.
     */
    const val MAX_FILE_SIZE = 5L * 1024 * 1024

    @JvmStatic
    fun getMimeTypes(types: List<Int>): List<String> = types.flatMap {
        when (it) {
            IMAGE, CAMERA -> listOf("image/*")
            PDF -> listOf("application/pdf")
            WORD -> listOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            EXCEL -> listOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            else -> emptyList()
        }
    }.distinct()

    /** Copies a picked document into the app's cache and gives the copy's path (null on failure). */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        // A file URI already is a path, so it is used without copying.
        if (uri.scheme == "file") return uri.path
        return try {
            var name = "FILE_" + System.currentTimeMillis()
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                // Only the last segment of the display name is kept. An empty, "." or ".." name
                // keeps the timestamped one.
                if (it.moveToFirst() && !it.isNull(0)) name = File(it.getString(0)).name.takeIf { n -> n.isNotEmpty() && n != "." && n != ".." } ?: name
            }
            // A later pick with the same name overwrites the earlier copy.
            val file = File(context.cacheDir, name)
            // A provider that opens no stream gives null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun hasPermission(fragment: Fragment, requestCode: Int): Boolean = PermissionHelper.checkPermissions(fragment, requestCode)

    @JvmStatic
    fun checkStoragePermission(fragment: Fragment, requestCode: Int): Boolean =
        PermissionHelper.checkOrAsk(fragment, PermissionHelper.permissionsOf("Read External Storage"), requestCode)

    @JvmStatic
    fun isFileSizeAllowed(path: String?): Boolean = path != null && File(path).length() <= MAX_FILE_SIZE

    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
