/*
 * Mutable boolean outcome with an optional message, defaulting to false and null.
 */
package com.valdevel.component_base_domain

import androidx.annotation.Keep

@Keep
data class BooleanDomainDao(
    var boolean:Boolean = false,
    var message:String? = null
)
