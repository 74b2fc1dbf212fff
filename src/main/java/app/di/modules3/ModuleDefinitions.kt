package app.di.modules3

import org.koin.core.definition.BeanDefinition as BeanDescriptor
import org.koin.core.definition.Kind as BeanKind
import org.koin.core.qualifier._q
import org.koin.core.module.Module
import factories.FactoryRegistration as FactoryRegistrar
import com.google.android.play.core.assetpacks.x0_2
import domain.repository.DomainRepository

object ModuleDefinitions : (Module) -> Unit {
    override fun invoke(module: Module) {
        val scopeQualifier = _q("_")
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
