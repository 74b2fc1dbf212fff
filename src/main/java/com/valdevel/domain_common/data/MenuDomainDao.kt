package com.valdevel.domain_common.data

/** One home-screen menu entry: its label, icon and the deep link (or contact value) it opens. */
data class MenuDomainDao(
    val name: String?,
    val icon: Int,
    val url: String?
)
