package app.di2

import app.cache.ScopeContext
import app.qualifier.NamedQualifier
import app.qualifier.Qualifier
import java.util.concurrent.ConcurrentHashMap
import source.Source

class ScopeStore(val context: ScopeContext) {
    val qualifiers = hashSetOf<Qualifier>()
    val beanDefinitions = ConcurrentHashMap<String, Source>()
    val rootScope = Source(ROOT_SCOPE_ID, "_", true, context)

    init {
        qualifiers.add(rootScope.qualifier)
        beanDefinitions[rootScope.id] = rootScope
    }

    companion object {
        /**
         * root scope qualifier
         */
        val ROOT_SCOPE_ID = NamedQualifier("_")
    }
}
