/*
 * Resolves single-instance definitions ahead of use against the root scope. Callers add factories
 * to eagerDefinitions, then createEagerInstances asks each one for its instance and empties the
 * set, so a second call does nothing until new definitions are added.
 */
package app.di2

import org.koin.core.Koin
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.logger.Level
import java.util.concurrent.ConcurrentHashMap

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
class EagerInstanceCreator(val context: Koin) {
    val instances =
        ConcurrentHashMap<String, Any>()
    val eagerDefinitions = hashSetOf<SingleInstanceFactory<*>>()

    /**
     * Load eager instances for root scope
     */
    fun createEagerInstances() {
        if (!eagerDefinitions.isEmpty()) {
            if (context.logger.isAt(Level.DEBUG)) {
                context.logger.debug("Creating eager instances ...")
            }
            // Every eager factory is resolved through this one InstanceContext on the root scope.
            val cache = InstanceContext(context, context.scopeRegistry.rootScope)
            eagerDefinitions.forEach { def ->
                def.get(cache)
            }
        }
        // Clearing after the loop means each definition is resolved by at most one call.
        eagerDefinitions.clear()
    }

}
