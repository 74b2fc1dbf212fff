package app.di.service

import org.koin.dsl.module
import app.garrodor.repository.GarrodorRepository

/**
 * Provides the garrodor repository as a factory.
 */
val serviceModule = module {

    // Factory scope: every GarrodorRepository injection gets a fresh GarrodorRepositoryImpl.
    factory<GarrodorRepository>(definition = ServiceFactory)

}
