/*
 * Registers UserApi as a Koin single, shared by every injection.
 */
package modules

import network.api.UserApi
import org.koin.dsl.module

val taxModule = module {
    single<UserApi>(definition = serviceResolverFactory)
}
