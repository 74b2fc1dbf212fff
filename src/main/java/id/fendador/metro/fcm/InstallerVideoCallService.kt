/*
 * Supplies the app-specific parts of the shared video call service: which activity a call opens
 * and where its notification leads. launchCall and launchAnsweredCall both go through
 * InstallerVideoCallActivity.launch, with the target URL as pass id and the applicant string as
 * data; they differ only in the action value. The start and stop hooks do nothing.
 */
package id.fendador.metro.fcm

import android.app.PendingIntent
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.valdevel.component_notif.NotifDao
import com.valdevel.feature_vcall.service.VideoCallService
import com.valdevel.feature_vcall.ui.VideoCallActivity
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity

class InstallerVideoCallService: VideoCallService() {
    override fun onServiceStopped(){

    }

    /**
     * A null NotifDao launches nothing. The action here is VideoCallActivity.ACTION_ANSWER, while
     * launchCall passes 0.
     */
    override fun launchAnsweredCall(it: NotifDao?, parentId: Int){
        if (it != null) {
            val table = VideoCallActivity.ACTION_ANSWER
            // A null target URL becomes the text "null" through the string template.
            val passId = "${it.getTargetUrl()}"
            val stringRes = getString(R.string.applicant)
            val passData = stringRes
            InstallerVideoCallActivity.launch(parentId, table, this, passId, passData)
        }
    }

    override fun onServiceStarted() {
    }

    override fun launchCall(it: NotifDao?, parentId: Int){
        if (it != null) {
            val passId = "${it.getTargetUrl()}"
            val stringRes = getString(R.string.applicant)
            val passData = stringRes
            InstallerVideoCallActivity.launch(parentId, 0, this, passId, passData)
        }
    }

    /**
     * Builds the tap action for the call notification the same way FCMService handles a detail
     * URL. A path ending in pelayanan-detail/7 opens detailMyRequestFragment with pass_data 7. A
     * non-numeric rest keeps the intent that restarts AppActivity, and any other URL opens
     * splashFragment.
     */
    override fun createContentIntent(targetUrl: String): PendingIntent {

        val notificationIntent = Intent(getApplicationContext(), AppActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        var intent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Map the test and demo hosts onto the production host
        var replacedUrl = "$targetUrl"
        replacedUrl = replacedUrl.replace("test.portal.example", "portal.example")
        replacedUrl = replacedUrl.replace("demo.portal.example", "portal.example")
        if (replacedUrl.contains("https://portal.example/citizen/pelayanan-detail/")) {
            try {
                var id = replacedUrl
                id = id.replace("https://portal.example/citizen/pelayanan-detail/", "")
                id = id.replace("/", "")

                val bundle = bundleOf("pass_data" to id.toInt())
                val nController = NavDeepLinkBuilder(this)
                    .setGraph(R.navigation.nav_main)
                    .setDestination(R.id.detailMyRequestFragment)
                    .setArguments(bundle)
                    .createPendingIntent()
                intent = nController
            }catch (e: Exception){
                e.printStackTrace()
            }
        }else {
            try {
                val nController = NavDeepLinkBuilder(this)
                    .setGraph(R.navigation.nav_main)
                    .setDestination(R.id.splashFragment)
                    .createPendingIntent()
                intent = nController
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        return intent
    }
}
