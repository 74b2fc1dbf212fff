package app.di.modules3

import app.definition.BeanDescriptor
import app.definition.BeanKind
import app.di2.ScopeStore
import app.module.Module
import app.registrar.FactoryRegistrar
import com.google.android.play.core.assetpacks.x0_2
import domain.repository.DomainRepository

object ModuleDefinitions : (Module) -> Unit {
    override fun invoke(module: Module) {
        val scopeQualifier = ScopeStore.ROOT_SCOPE_ID
        val definition = BeanDescriptor(
            scopeQualifier,
            DomainRepository::class,
            null,
            DataModuleDefinition,
            BeanKind.Factory,
            emptyList(),
        )
        val factory = FactoryRegistrar.register(
            definition,
            module,
            x0_2.T(definition.primaryType, null, scopeQualifier),
            false,
        )
        Pair(module, factory)
    }

}
