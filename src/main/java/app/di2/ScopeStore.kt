/*
 * Tracks the scopes of a Koin context. On construction it creates the root scope with id "_", adds
 * its qualifier to qualifiers and stores the scope in beanDefinitions under its id, so the root
 * scope is present before any other scope is added.
 */
package app.di2

import org.koin.core.Koin
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.Qualifier
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.scope.Scope

class ScopeStore(val context: Koin) {
    val qualifiers = hashSetOf<Qualifier>()
    val beanDefinitions = ConcurrentHashMap<String, Scope>()
    val rootScope = Scope(ROOT_SCOPE_ID, "_", true, context)

    init {
        qualifiers.add(rootScope.scopeQualifier)
        beanDefinitions[rootScope.id] = rootScope
    }

    companion object {
        /**
         * root scope qualifier
         */
        val ROOT_SCOPE_ID = StringQualifier("_")
    }
}
