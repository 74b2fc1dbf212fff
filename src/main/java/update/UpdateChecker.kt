package update

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valdevel.component_notif.NotifDao

/**
 * Holds the update notice that home found stored (UPDATE_APK, UPDATE_URL or FORCE_DOWN) and
 * opens the app's store page, where the new version is.
 */
class UpdateChecker {
    var context: Context? = null
    var notif: NotifDao? = null

    fun startUpdate() {
        val cxt = context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${cxt.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(cxt.packageManager) != null) {
            cxt.startActivity(intent)
        }
    }
}
