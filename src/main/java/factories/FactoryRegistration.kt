@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package factories

import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module

/**
 * Registers [definition] in [module] under [mapping] as a factory (a new instance per lookup), as
 * Koin's own factory DSL does with its module-internal saveMapping.
 */
object FactoryRegistration {
    fun <T> register(definition: BeanDefinition<T>, module: Module, mapping: String, allowOverride: Boolean): FactoryInstanceFactory<T> {
        val factory = FactoryInstanceFactory(definition)
        module.saveMapping(mapping, factory, allowOverride)
        return factory
    }
}
