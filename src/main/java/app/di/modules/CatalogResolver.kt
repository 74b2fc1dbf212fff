package app.di.modules

import app.tax.api.DranoZoApi
import ri.z_2

/** Resolver for DranoZoApi. */
object CatalogResolver : kotlin.jvm.functions.Function2<pi.g_2, mi.a_2, app.tax.api.DranoZoApi> {
    /**
     * Both casts are unchecked, so a wrong type surfaces here as ClassCastException.
     */
    override operator fun invoke(_source: pi.g_2, _params: mi.a_2): app.tax.api.DranoZoApi =
        (_source.a(null, z_2::class, null) as z_2).b(DranoZoApi::class.java) as DranoZoApi
}
