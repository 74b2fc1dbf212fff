/*
 * Gives each instance its own scope cache and an enabled flag fixed at true.
 */
package app.cache

class ScopeHolder {

    companion object

    val cache = ScopeCache()

    val enabled = true
}
