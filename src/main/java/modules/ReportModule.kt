/*
 * Binds both data sources as Koin factories, so each injection builds a new instance.
 */
package modules

import data.source.AuthSource as ReportDraftRepository
import data.source.UserSource as ReportRepository
import org.koin.dsl.module

val reportModule = module {
    factory<ReportRepository>(definition = CachedRepositoryFactory)
    factory<ReportDraftRepository>(definition = DraftRepositoryFactory)
}
