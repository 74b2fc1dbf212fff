package app.di.modules

import app.tax.api.DranoZoApi
import impl.NonPbbRepositoryImpl

/** Factory for SolmeDorRepository. */
object CatalogViewModelFactory : kotlin.jvm.functions.Function2<pi.g_2, mi.a_2, NonPbbRepositoryImpl> {
    override operator fun invoke(_source: pi.g_2, _params: mi.a_2): NonPbbRepositoryImpl {
        // Asks with DranoZoApi::class, the type catalogRepositoryModule registers with
        // single.
        val api = _source.a(null, DranoZoApi::class, null) as DranoZoApi
        return NonPbbRepositoryImpl(api)
    }
}
