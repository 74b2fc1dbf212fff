/*
 * Loads the given scope modules into the holder's cache, passing along its enabled flag.
 */
package app.cache

class LoadScopesAction(
    private val holder: ScopeHolder,
    private val scopes: List<li.ScopeModule>
) : Function0<Unit> {
    override fun invoke() {
        holder.cache.load(scopes, holder.enabled)
    }
}
