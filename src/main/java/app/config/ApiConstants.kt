package app.config

/** The PBB tax's scheme: the "10" of the revenue/tax/10/... service-request paths. */
object ApiConstants {
    const val schemeId = 10
}
