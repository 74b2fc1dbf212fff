/*
 * Opens the shared video call screen for this app and ties its end-of-call hooks to
 * InstallerVideoCallService. launch fills the intent extras that the base activity reads, and both
 * a disconnect and a close send the destroy action to the service.
 */
package id.fendador.metro.fcm

import android.content.Context
import android.content.Intent
import com.valdevel.feature_vcall.ui.VideoCallActivity
import id.fendador.metro.R
import util.CoroutineUtils

class InstallerVideoCallActivity: VideoCallActivity() {
    companion object {
        /**
         * passId is converted by CoroutineUtils.toPassId before it is stored, and data is added
         * only when non-null. FLAG_ACTIVITY_NEW_TASK allows a service context to start the
         * activity, and CLEAR_TOP brings an existing instance to the top.
         */
        fun launch(
            parentId: Int,
            action: Int,
            context: Context,
            passId: String,
            data: String? = null
        ) {
            val intent = Intent(context, InstallerVideoCallActivity::class.java).apply {
                putExtra(context.getString(R.string.pass_action), action)
                putExtra(context.getString(R.string.pass_id), CoroutineUtils.toPassId(passId))
                if(data != null) {
                    putExtra(context.getString(R.string.pass_data), data)
                }
                putExtra(context.getString(R.string.pass_parent_id), parentId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun stopCallService(){
        val intent = Intent(this, InstallerVideoCallService::class.java).apply {
            action = "VCALL_STATE_DESTROY"
        }
        startService(intent)
    }

    override fun onCallDisconnected(){
        stopCallService()
    }

    /**
     * Stops the call service first, then ends either the whole task or just this screen, as
     * shouldFinishTask decides.
     */
    override fun onCallClosed() {
        stopCallService()
        if (shouldFinishTask()) {
            finishAffinity()
            finishAndRemoveTask()
        }else{
            finish()
        }
    }
}
