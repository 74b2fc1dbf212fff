package app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.res.PermissionHelper
import app.res.PermissionHelper2
import java.io.File

/** What the request detail needs to open a ticket's files. */
object FileHelper {
    /** The in-app viewer shows pictures; other files are downloaded or handed to another app. */
    @JvmStatic
    fun isViewableInApp(path: String?): Boolean = PermissionHelper.isImage(path)

    /** Offers the apps that can show a local file. */
    @JvmStatic
    fun openWith(context: Context, path: String, title: String) {
        val extension = path.substringAfterLast('.', "").lowercase()
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path)), type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(Intent.createChooser(view, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** True when the files can be read; else asks, and the answer comes back under requestCode. */
    @JvmStatic
    fun hasStoragePermission(fragment: Fragment, requestCode: Int): Boolean =
        PermissionHelper2.checkStoragePermission(fragment, requestCode)
}
