/*
 * Clears the given cache's store each time this function is invoked.
 */
package app.cache

class ClearCacheAction(private val holder: ScopeCache) : Function0<Unit> {
    override fun invoke() {
        holder.store.clear()
    }
}
