package com.valdevel.core.utils

/** A module (tax service) that a local government has switched on, named by its code. */
data class ApplicationModuleDomainDao(
    val code: String? = null
)
