/*
 * Reports connectivity from the app context's ConnectivityManager: true only when an active
 * network exists and reports itself connected.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import com.valdevel.core.ValdevelApp

class DefaultNetworkChecker : NetworkChecker {
    override fun isConnected(): Boolean {
        val context = ValdevelApp.appContext()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
