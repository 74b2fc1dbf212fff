/*
 * Registers DomainRepository in a Koin module as a factory built by DataModuleDefinition under the
 * root scope qualifier from ScopeStore; the definition goes to FactoryRegistration.register
 * together with the key x0_2.T gives for its type and qualifier.
 */
package app.di.modules3

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import app.di2.ScopeStore
import org.koin.core.module.Module
import factories.FactoryRegistration
import com.google.android.play.core.assetpacks.x0_2
import domain.repository.DomainRepository

object ModuleDefinitions : (Module) -> Unit {
    override fun invoke(module: Module) {
        val scopeQualifier = ScopeStore.ROOT_SCOPE_ID
        // Kind.Factory makes Koin build a new repository on every resolution, and the empty list
        // means no secondary types are bound.
        val definition = BeanDefinition(
            scopeQualifier,
            DomainRepository::class,
            null,
            DataModuleDefinition,
            Kind.Factory,
            emptyList(),
        )
        val factory = FactoryRegistration.register(
            definition,
            module,
            x0_2.T(definition.primaryType, null, scopeQualifier),
            false,
        )
        Pair(module, factory)
    }

}
