package tasks

import android.text.TextUtils
import app.dispatch.PreferenceStore
import com.valdevel.component_base_feature.BaseAppFragment
import id.fendador.feature_installer.R

/**
 * Ends the splash: a signed-in user goes on to the home screen, anyone else to the login screen.
 * Either becomes the only screen on the back stack.
 */
class HideRunnable(private val fragment: BaseAppFragment, private val caseId: Int) : Runnable {
    override fun run() {
        if (fragment.view == null || !fragment.isActivityRunning) return
        val signedIn = !TextUtils.isEmpty(PreferenceStore.getString("USER_TOKEN"))
        val target = if (signedIn) R.string.feature_home else R.string.feature_user_login
        fragment.handleCapturedFile(fragment.getString(target))
    }
}
