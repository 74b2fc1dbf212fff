package app.cache2

import app.network.service.GarrodorService

/** The ticket server's Retrofit service, as the ticket and category requests use it. */
open class SmartgovLiteRepository(
    val garrodorService: GarrodorService
) {
    val service: GarrodorService get() = garrodorService
}

/** The same repository under the name some requests take it by. */
typealias SmartgovLiteRepositoryImpl = SmartgovLiteRepository
