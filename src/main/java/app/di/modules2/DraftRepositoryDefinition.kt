/*
 * Registers a Koin factory binding for TaxRepository. The nested factory object goes through
 * x0_2.g0 into definition, and when it is invoked it registers the bean on the given module
 * through FactoryRegistration.register.
 */
package app.di.modules2

import app.domain.TaxRepository
import com.google.android.play.core.assetpacks.x0_2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import factories.FactoryRegistration
import org.koin.core.module.Module
import org.koin.core.qualifier._q

object DraftRepositoryDefinition {
    val definition = x0_2.g0(DraftRepositoryDefinitionFactory)

    object DraftRepositoryDefinitionFactory : (Module) -> Unit {
        override fun invoke(module: Module) {
            val rootScopeQualifier = _q("_")
            // Resolving TaxRepository runs DraftRepositoryModule, which returns an
            // InquiryTaxRepository. Kind.Factory builds a new one on each lookup, the null
            // qualifier leaves the bean unnamed, and the empty list gives it no secondary types.
            val beanDefinition = BeanDefinition(
                rootScopeQualifier,
                TaxRepository::class,
                null,
                DraftRepositoryModule,
                Kind.Factory,
                emptyList()
            )
            val factoryInstanceFactory = FactoryRegistration.register(
                beanDefinition,
                module,
                x0_2.T(beanDefinition.primaryType, null, rootScopeQualifier),
                false
            )
            Pair(module, factoryInstanceFactory)
        }
    }
}
