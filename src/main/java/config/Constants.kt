package config

/** The bill inquiry's tax types (pass_parent, as the server's bill types) and the non-PBB object search's source. */
object Constants {
    const val TAX_TYPE_PBB = 1
    const val TAX_TYPE_NON_PBB = 2
    const val TAX_TYPE_BPHTB = 3
    const val SEARCH_NON_PBB_SOURCE = "payment"
}
