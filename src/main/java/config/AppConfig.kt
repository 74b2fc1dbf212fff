package config

import android.content.pm.ApplicationInfo
import com.valdevel.core.ValdevelApp

/** Build settings the screens read. */
object AppConfig {
    /** Whether this is a debuggable build. */
    fun isDebug(): Boolean = ValdevelApp.getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
