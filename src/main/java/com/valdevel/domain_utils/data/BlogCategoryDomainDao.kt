package com.valdevel.domain_utils.data

/** A blog category. */
data class BlogCategoryDomainDao(var id: Int? = null, var nama: String? = null)
