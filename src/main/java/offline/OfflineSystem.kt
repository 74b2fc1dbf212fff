package offline

import app.dispatch.PreferenceStore

/** Marks cached data (a list's URL or key) as changed, so it is loaded again. */
object OfflineSystem {
    fun notifyChanged(key: String) = PreferenceStore.markUpdated(key)
}
