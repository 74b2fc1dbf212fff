/*
 * Koin module holding one shared AreaFormApi, built once by EfdServiceResolver.
 */
package app.di

import networking.AreaFormApi
import org.koin.core.module.Module

object EfdModule {
    val module: Module = org.koin.dsl.module {
        single<AreaFormApi>(definition = EfdServiceResolver)
    }
}
