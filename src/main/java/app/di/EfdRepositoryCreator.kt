/*
 * Koin definition that builds an EfdRepository around the unqualified AreaFormApi from the same
 * scope; EfdDataModule uses it as its factory.
 */
package app.di

import networking.AreaFormApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.EfdRepository

object EfdRepositoryCreator : Function2<Scope, ParametersHolder, EfdRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): EfdRepository {
        return EfdRepository(p1.get<AreaFormApi>(AreaFormApi::class, null))
    }
}
