package app.cache2

import app.dispatch.DispatcherProvider
import app.network.service.GarrodorService
import com.valdevel.domain_form_builder.data.ElementResultDomainDao

/** The ticket server's Retrofit service, as the ticket and category requests use it. */
open class SmartgovLiteRepository(
    val garrodorService: GarrodorService
) {
    /** As the app's Koin module builds it (injection.ServiceFactory), beside the area-form API. */
    constructor(garrodorService: GarrodorService, areaFormApi: networking.AreaFormApi) : this(garrodorService)

    val service: GarrodorService get() = garrodorService
    val dispatcherProvider = DispatcherProvider()

    companion object {
        /** The text sent for a form answer: a file's is its raw value (the attachment's JSON), else the answer itself; empty when there is none. */
        fun resolveValue(answer: String?, element: ElementResultDomainDao): String = (if (element.type == 16) element.rawValue else answer) ?: ""
    }
}

/** The same repository under the name some requests take it by. */
typealias SmartgovLiteRepositoryImpl = SmartgovLiteRepository
