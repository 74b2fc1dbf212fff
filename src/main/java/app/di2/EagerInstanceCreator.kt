package app.di2

import app.cache.ScopeContext
import app.instance.BeanDefinition
import app.di2.InstanceCache
import app.logging.LogLevel
import java.util.concurrent.ConcurrentHashMap

class EagerInstanceCreator(val context: ScopeContext) {
    val instances =
        ConcurrentHashMap<String, Any>()
    val eagerDefinitions = hashSetOf<BeanDefinition<*>>()

    /**
     * Load eager instances for root scope
     */
    fun createEagerInstances() {
        if (!eagerDefinitions.isEmpty()) {
            if (context.logger.isAt(LogLevel.DEBUG)) {
                context.logger.debug("Creating eager instances ...")
            }
            val cache = InstanceCache(context, context.scope.rootScope)
            eagerDefinitions.forEach { def ->
                def.get(cache)
            }
        }
        eagerDefinitions.clear()
    }

}
