/*
 * Koin module giving each OptionDomainSource request a fresh instance from EfdRepositoryCreator.
 */
package app.di

import app.option.OptionDomainSource
import org.koin.core.module.Module

object EfdDataModule {
    val module: Module = org.koin.dsl.module {
        factory<OptionDomainSource>(definition = EfdRepositoryCreator)
    }
}
