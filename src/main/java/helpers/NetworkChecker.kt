package helpers

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    /** True when there is an active, connected network (as network.DefaultNetworkChecker checks it). */
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
