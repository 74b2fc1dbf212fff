/*
 * Registers a Koin factory binding for CalculationRepository in the same way as the other draft
 * definitions. The nested factory object is wrapped by x0_2.g0 into definition. When it is invoked
 * with a Module, it builds the bean definition and passes it, the module, a key value and false to
 * FactoryRegistration.register.
 */
package app.di.modules2

import app.domain.CalculationRepository
import com.google.android.play.core.assetpacks.x0_2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import factories.FactoryRegistration
import org.koin.core.module.Module
import org.koin.core.qualifier._q

object DraftRepositoryDefinitionGarrodor {
    val definition = x0_2.g0(DraftRepositoryDefinitionGarrodorFactory)

    object DraftRepositoryDefinitionGarrodorFactory : (Module) -> Unit {
        override fun invoke(module: Module) {
            val rootScopeQualifier = _q("_")
            // Callers ask for CalculationRepository, and the factory returns a
            // TaxObjectCalculationRepository. Kind.Factory runs DraftRepositoryModuleGarrodor on each
            // lookup, with no extra qualifier.
            val beanDefinition = BeanDefinition(
                rootScopeQualifier,
                CalculationRepository::class,
                null,
                DraftRepositoryModuleGarrodor,
                Kind.Factory,
                emptyList()
            )
            // The key arguments are read back from the bean itself through
            // beanDefinition.primaryType, and they reuse rootScopeQualifier, so the type and scope
            // stay the same as the bean's.
            val factoryInstanceFactory = FactoryRegistration.register(
                beanDefinition,
                module,
                x0_2.T(
                    beanDefinition.primaryType,
                    null,
                    rootScopeQualifier
                ),
                false
            )
            Pair(module, factoryInstanceFactory)
        }
    }
}
