package app.di.modules

import app.tax.api.RenvaNiaApi
import ri.z_2

/** Resolver for RenvaNiaApi. */
object AccountResolver : kotlin.jvm.functions.Function2<pi.g_2, mi.a_2, app.tax.api.RenvaNiaApi> {
    /**
     * Both casts are unchecked, so a wrong type surfaces here as ClassCastException.
     */
    override operator fun invoke(_source: pi.g_2, _params: mi.a_2): app.tax.api.RenvaNiaApi =
        (_source.a(null, z_2::class, null) as z_2).b(RenvaNiaApi::class.java) as RenvaNiaApi
}
